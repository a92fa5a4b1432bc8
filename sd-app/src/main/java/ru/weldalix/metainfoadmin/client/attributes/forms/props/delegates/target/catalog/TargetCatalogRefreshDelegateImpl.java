/*
 * Fills the target-catalog dropdown of an attribute form for catalogItem and catalogItemSet
 * attributes, and hides it for other types and for the attribute with code "folders". A refresh
 * asks the metainfo service for non-hidden catalogs. The inner callback sorts them, lists each by
 * title with its item metaclass FQN as the value, and chooses the selected value. That value is
 * written to the "targetCatalog" property value before the outer callback reports the field
 * visible, so visibility is known only after the server replies.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.catalog;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.filters.CatalogFilters;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

@SuppressWarnings({"rawtypes", "unchecked"})
public class TargetCatalogRefreshDelegateImpl<F extends ObjectForm> implements
		AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty>
{
	// Carries the refresh arguments across the asynchronous service call, so the reply can fill
	// the widget and answer the original callback.
	private class GetCatalogsCallback extends BasicCallback<List<Catalog>>
	{

		private final PropertyContainerContext context;
		private final ListBoxProperty property;
		private final AsyncCallback<Boolean> callback;

		public GetCatalogsCallback(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Boolean> callback)
		{
			this.context = context;
			this.property = property;
			this.callback = callback;
		}

		@Override
		protected void handleSuccess(List<Catalog> catalogs)
		{
			// Sorting before filling makes the default the first catalog in sorted order, not in
			// server order.
			metainfoUtils.sort(catalogs);
			StringSingleSelectList<?> selectList = (StringSingleSelectList<?>)property.getValueWidget();
			selectList.clear();
			for (Catalog cat : catalogs)
			{
				selectList.addItem(cat.getTitle(), cat.getItemMetaClass().getFqn().toString());
			}
			final Attribute attribute = (Attribute)context.getContextValues().getProperty("attribute");
			// On the add form the first catalog becomes the default; an empty catalog list gives no
			// default.
			String value = catalogs.isEmpty() ? null : catalogs.get(0).getItemMetaClass().getFqn().toString();
			if (attribute != null)
			{
				// An existing attribute replaces the default with the id of its related metaclass.
				// Only in this branch is the widget value set; otherwise only the property value
				// holds the default.
				value = ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass().getId().toString();
				property.setValue(value);
			}
			// This is written even when null, so an empty catalog list with no attribute stores
			// null as targetCatalog.
			context.getPropertyValues().setProperty("targetCatalog", value);
			callback.onSuccess(true);
		}
	}

	@Inject
	AdminMetainfoServiceAsync metainfoService;

	@Inject
	MetainfoUtils metainfoUtils;

	@Override
	public void refreshProperty(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Boolean> callback)
	{
		final String typeCode = (String)context.getPropertyValues().getProperty("attrType");
		if (!"catalogItem".equals(typeCode) && !"catalogItemSet".equals(typeCode))
		{
			callback.onSuccess(false);
			return;
		}
		if (ObjectUtils.equals("folders", context.getPropertyValues().getProperty("code")))
		{
			// Скрываем для системного атрибута "Папки"
			callback.onSuccess(false);
			return;
		}

		// The method returns before visibility is known; the answer comes from
		// GetCatalogsCallback.handleSuccess.
		metainfoService.getCatalogs(CatalogFilters.notHidden(), new GetCatalogsCallback(context, property, callback));
	}

}

/*
 * Add-form variant of the target class field, shown only for the caseList, object and boLinks
 * attribute types. It loads the non-system classes and lets the base callback sort, filter and
 * fill the list. It then loads the metaclass for the widget's current value into "relatedMetainfo"
 * before it answers the refresh callback.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.clas;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Делегат формы, управляющий полем целевой класс.
 **/
public class TargetClassRefreshDelegateAddImpl extends TargetClassRefreshDelegateImpl<ObjectFormAdd>
{
	protected class AddRefreshCallback extends RefreshCallback
	{
		public AddRefreshCallback(AsyncCallback<Boolean> callback,
				PropertyContainerContext context, ListBoxProperty property)
		{
			super(callback, context, property);
		}

		@Override
		protected void handleSuccess(List<MetaClassLite> classesList)
		{
			super.handleSuccess(classesList);

			context.getPropertyControllers().get("targetClass").getValue();

			// Runs after the list was refilled, and the widget's value decides which metaclass is
			// loaded. An empty value sets relatedMetainfo to null and answers true at once.
			setRelatedMetainfo(property.getValue(), callback);
		}

	}

	@Override
	public void refreshProperty(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Boolean> callback)
	{
		final String typeCode = (String)context.getPropertyValues().getProperty("attrType");
		if (!"caseList".equals(typeCode) && !"object".equals(typeCode) && !"boLinks".equals(typeCode))
		{
			callback.onSuccess(false);
			return;
		}
		metainfoService.getNotSystemClasses(new AddRefreshCallback(callback, context, property));
	}
}

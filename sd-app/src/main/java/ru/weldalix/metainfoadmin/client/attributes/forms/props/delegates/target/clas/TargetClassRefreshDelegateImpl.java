/*
 * Shared base for the add and edit target class delegates. Its RefreshCallback takes a class list
 * from the metainfo service and sorts it with the metaclass comparator. It then passes the list
 * through an overridable filter and fills the select with title and FQN pairs, skipping the root
 * class. Subclasses then call setRelatedMetainfo with the chosen FQN string, which stores the
 * matching metaclass as "relatedMetainfo" in the context values and answers the refresh callback
 * with true. The injected fields have package access, so the subclasses and their callbacks in
 * this package use them.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.clas;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Делегат формы, управляющий полем целевой класс.
 **/
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class TargetClassRefreshDelegateImpl<F extends ObjectForm> implements
		AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty>
{
	protected class RefreshCallback extends BasicCallback<List<MetaClassLite>>
	{
		protected final AsyncCallback<Boolean> callback;
		protected final PropertyContainerContext context;
		protected final ListBoxProperty property;

		public RefreshCallback(AsyncCallback<Boolean> callback,
				PropertyContainerContext context, ListBoxProperty property)
		{
			this.callback = callback;
			this.context = context;
			this.property = property;
		}

		/**
		 * The default filter keeps what metainfoUtils.getPossible returns with the flag true; the
		 * edit variant overrides it to keep everything.
		 */
		protected Collection<MetaClassLite> getPossibleClasses(List<MetaClassLite> classesList)
		{
			return metainfoUtils.getPossible(classesList, true);
		}

		@Override
		protected void handleSuccess(List<MetaClassLite> classesList)
		{
			// The service's list is sorted in place before filtering, so subclasses see the sorted
			// order after super.handleSuccess.
			Collections.sort(classesList, ru.weldalix.core.shared.utils.CommonUtils.METACLASSLITE_COMPARATOR);

			final StringSingleSelectList<?> selectList = (StringSingleSelectList<?>)property.getValueWidget();
			selectList.clear();
			for (MetaClassLite clz : getPossibleClasses(classesList))
			{
				// корневой класс в список не добавляем
				if (Constants.Root.FQN.isSomeClass(clz.getFqn()))
				{
					continue;
				}
				
				selectList.addItem(clz.getTitle(), clz.getFqn().toString());
			}
		}

		/**
		 * A non-empty value is parsed as a ClassFqn and fetched. The decorator wraps callback, and
		 * its apply stores the metaclass and returns true. An empty or null value clears
		 * relatedMetainfo and calls callback.onSuccess(true) directly.
		 */
		protected void setRelatedMetainfo(String value, AsyncCallback<Boolean> callback)
		{
			if (!StringUtilities.isEmpty(value))
			{
				metainfoService.getMetaClass(ClassFqn.parse(value), new CallbackDecorator<MetaClass, Boolean>(callback)
				{
					@Override
					protected Boolean apply(MetaClass metaClass)
					{
						context.getContextValues().setProperty("relatedMetainfo", metaClass);
						return true;
					}
				});
			}
			else
			{
				context.getContextValues().setProperty("relatedMetainfo", null);
				callback.onSuccess(true);
			}
		}
	}

	@Inject
	AdminMetainfoServiceAsync metainfoService;

	@Inject
	MetainfoUtils metainfoUtils;

	@Inject
	CommonUtils commonUtils;

}

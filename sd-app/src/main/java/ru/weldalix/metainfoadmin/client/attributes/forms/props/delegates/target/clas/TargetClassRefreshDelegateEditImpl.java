/*
 * Edit-form variant of the target class field. It loads every class and lists them without the
 * base class's possibility filter, then selects the existing attribute's related class. For a
 * caseList attribute that is the related FQN; otherwise it is the related metaclass of the object
 * type. The value is put into the "targetClass" property and its metaclass is loaded into
 * relatedMetainfo before the refresh callback is answered.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.clas;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.CaseListAttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Делегат формы, управляющий полем целевой класс.
 **/
public class TargetClassRefreshDelegateEditImpl extends TargetClassRefreshDelegateImpl<ObjectFormEdit>
{
	protected class EditRefreshCallback extends RefreshCallback
	{
		public EditRefreshCallback(AsyncCallback<Boolean> callback,
				PropertyContainerContext context, ListBoxProperty property)
		{
			super(callback, context, property);
		}

		/**
		 * Returning the list unchanged skips metainfoUtils.getPossible, so every fetched class
		 * except the root is listed.
		 */
		@Override
		protected Collection<MetaClassLite> getPossibleClasses(List<MetaClassLite> classesList)
		{
			return classesList;
		}

		@Override
		protected void handleSuccess(List<MetaClassLite> classesList)
		{
			super.handleSuccess(classesList);
			// The attribute is dereferenced without a null check, so the edit form's context must
			// hold one.
			final Attribute attribute = (Attribute)context.getContextValues().getProperty("attribute");
			final String value;

			if (attribute.getType().getCode().equals("caseList"))
			{
				value = ((CaseListAttributeType)attribute.getType().cast()).getRelatedFqn().toString();
			}
			else
			{
				value = ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass().toString();
			}
			context.setProperty("targetClass", value);
			setRelatedMetainfo(value, callback);
		}

	}

	@Override
	public void refreshProperty(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Boolean> callback)
	{
		metainfoService.getAllClasses(new EditRefreshCallback(callback, context, property));
	}
}

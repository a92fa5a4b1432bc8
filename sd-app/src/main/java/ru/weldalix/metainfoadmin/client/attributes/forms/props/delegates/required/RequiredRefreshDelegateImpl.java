/*
 * Decides whether the "required" checkbox on an attribute form is shown, using the "computable"
 * and "determinable" flags from the form's property values. For a determinable attribute it also
 * enables the field before it answers the refresh callback.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.required;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RequiredRefreshDelegateImpl<F extends ObjectForm> implements
		AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
	@Override
	public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property, AsyncCallback<Boolean> callback)
	{
		// Both flags are unboxed below, so each must be present as a non-null Boolean or a
		// NullPointerException is thrown.
		final Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
		final Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
	
		// для определяемых атрибутов поле делаем доступным
		if (determinable)
		{
			// Nothing disables the field when the attribute is not determinable, so an earlier
			// enabled state is left as it was.
			context.setPropertyEnabled("required", true);
		}
		
		// для вычислимых атрибутов поле скрываем
		callback.onSuccess(!computable);
	}
}

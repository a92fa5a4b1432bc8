/*
 * Enables the determiner property exactly when the form's determinable flag is true, and reports
 * the result synchronously.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determine;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ListBoxWithEmptyOptProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

public class DeterminerRefreshDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateRefresh<F, String, ListBoxWithEmptyOptProperty>
{

	@Override
	public void refreshProperty(final PropertyContainerContext objectForm, ListBoxWithEmptyOptProperty property, AsyncCallback<Boolean> callback)
	{
		// The unboxing cast requires "determinable" to hold a non-null Boolean value; the two
		// branches simply pass that value on.
		boolean determinable = (boolean) objectForm.getPropertyValues().getProperty("determinable");
		if(!determinable)
		{
			callback.onSuccess(false);
			return; 
		}

		callback.onSuccess(true);

	}

}

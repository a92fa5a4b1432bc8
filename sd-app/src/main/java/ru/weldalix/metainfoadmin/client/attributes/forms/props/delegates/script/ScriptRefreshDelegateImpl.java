/*
 * Shows the script editor field on an attribute form only when the form's "computable" flag is
 * true. It answers the refresh callback with that flag and does not change the property's value.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.script;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ScriptRefreshDelegateImpl<F extends ObjectForm> implements
		AttributeFormPropertyDelegateRefresh<F, String, ScriptEditorProperty>
{
	@Override
	public void refreshProperty(PropertyContainerContext context, ScriptEditorProperty property, AsyncCallback<Boolean> callback)
	{
		// The flag is passed to onSuccess as the same Boolean object, without unboxing.
		final Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
	
		// поле скрипта показываем только для вычислимых атрибутов
		callback.onSuccess(computable);
	}
}

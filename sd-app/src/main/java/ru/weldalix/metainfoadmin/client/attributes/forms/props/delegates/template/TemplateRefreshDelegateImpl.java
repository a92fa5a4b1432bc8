/*
 * Refreshes the template property by passing the form's "composite" value to the caller, without
 * changing the text box itself.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.template;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.FootedTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

public class TemplateRefreshDelegateImpl<F extends ObjectForm>
        implements AttributeFormPropertyDelegateRefresh<F, String, FootedTextBoxProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, FootedTextBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        // The Boolean is forwarded unchanged, so each refresh answers with whatever the composite
        // property currently holds.
        Boolean definableByTemplate = context.getPropertyValues().getProperty("composite");
        callback.onSuccess(definableByTemplate);
    }
}

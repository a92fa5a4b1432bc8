/*
 * Shows the default value label only when the context reports that the attribute has a default
 * value and the form's composite flag is off.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.LabelProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Имплементация делегата для обновления отображения поля "Значение по умолчанию"
 *
 */
public class DefaultValueLabelRefreshDelegateImpl<F extends ObjectForm> 
        implements AttributeFormPropertyDelegateRefresh<F, String, LabelProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, LabelProperty property, 
            AsyncCallback<Boolean> callback)
    {
        Boolean hasDefault = (Boolean)context.getContextValues().getProperty("hasDefaultValue");
        Boolean composite = (Boolean)context.getPropertyValues().getProperty("composite");
        // Both Booleans are unboxed, so hasDefaultValue in the context values and composite in the
        // property values must be set; for example, true and false shows the label, while true and
        // true hides it.
        callback.onSuccess(hasDefault && !composite);
    }
}

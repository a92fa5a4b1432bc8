/*
 * Refreshes the "defaultValue" control of the attribute form whenever the watched property
 * changes. Subclasses can change the context first and then call this method.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Делегат при изменении свойства, обновляющий значение по умолчанию.
 */
public class RefreshDefaultValueVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // Assumes a "defaultValue" controller is registered in the context.
        context.getPropertyControllers().get("defaultValue").refresh();
    }
}

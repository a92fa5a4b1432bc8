/*
 * Reacts to a change of the target objects by asking the "targetTimer" controller in the same
 * container to refresh its timer options.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;

/**
 * Делегат, реагирующий на изменение целевых объектов
 */
public class EscalationSchemeTargetObjectsVCHDelegateImpl implements PropertyDelegateVCH
{
    /**
     * Обновляет таймер
     */
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // The key must match the name under which the timer list box is registered.
        context.getPropertyControllers().get("targetTimer").refresh();
    }
}

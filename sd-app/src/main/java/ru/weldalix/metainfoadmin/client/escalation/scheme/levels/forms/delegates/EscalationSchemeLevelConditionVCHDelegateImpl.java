/*
 * Reacts to a change of the level condition by refreshing the form's "value" property.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;

public class EscalationSchemeLevelConditionVCHDelegateImpl implements PropertyDelegateVCH
{
    @Override
    public void onValueChanged(final PropertyContainerContext context)
    {
        // The form must register a "value" controller; without one, get returns null and this call
        // throws.
        context.getPropertyControllers().get("value").refresh();
    }
}

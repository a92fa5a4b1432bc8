/*
 * Reacts to a change of permitted types by queuing a custom refresh of the edit presentation and
 * then the default value, and starting the first of those refreshes at once.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

public class PermittedTypesVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // Order matters: editPrs is refreshed before defaultValue.
        context.getRefreshProcess().startCustomProcess(Arrays.asList("editPrs", "defaultValue"));
        context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();
    }
}

/*
 * When the script-filtering flag changes, starts a custom refresh sequence over
 * "scriptForFiltration" and then "editPrs". It triggers the first operation of that sequence.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Делегат для свойства фильтрации на основе скрипта
 */
public class FilterByScriptVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        context.getRefreshProcess().startCustomProcess(Arrays.asList("scriptForFiltration", "editPrs"));
        // Only the first queued operation is refreshed here. The later ones depend on the refresh
        // process moving on.
        context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();
    }
}

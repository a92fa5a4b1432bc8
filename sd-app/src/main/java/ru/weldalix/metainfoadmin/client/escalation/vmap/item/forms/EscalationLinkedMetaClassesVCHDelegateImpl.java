/*
 * When the linked classes change, refreshes sourceAttrs and defaultObject through the container's
 * refresh process, and refreshes targetAttrs directly on its controller.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.LinkedMetaClassesVCHDelegateImpl;

public class EscalationLinkedMetaClassesVCHDelegateImpl
        extends LinkedMetaClassesVCHDelegateImpl<EscalationValueMapItemFormContext>
{
    @Override
    protected void startRefreshProcess(PropertyContainerContext context)
    {
        // defaultObject belongs in this list because its scheme choices are loaded from the
        // currently selected linked classes.
        context.getRefreshProcess().startCustomProcess(Arrays.asList("sourceAttrs", "defaultObject"));
        // свойство targetAttrs обновляется сразу, вне процесса обновления
        context.getPropertyControllers().get("targetAttrs").refresh();
    }
}

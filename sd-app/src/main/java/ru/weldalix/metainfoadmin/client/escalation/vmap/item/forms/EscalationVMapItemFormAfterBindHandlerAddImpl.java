/*
 * After the add form binds, runs the generic value map setup and then disables targetAttrs so the
 * user cannot edit it.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.VMapItemFormAfterBindHandlerAddImpl;

public class EscalationVMapItemFormAfterBindHandlerAddImpl
        extends VMapItemFormAfterBindHandlerAddImpl<EscalationValueMapItemFormContext>
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        // This runs after the parent call, so targetAttrs ends disabled whatever state the parent
        // setup gave it.
        context.setDisabled("targetAttrs");
    }
}

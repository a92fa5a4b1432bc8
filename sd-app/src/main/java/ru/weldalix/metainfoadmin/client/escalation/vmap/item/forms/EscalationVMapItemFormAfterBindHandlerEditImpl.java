/*
 * Replaces the parent's edit setup without calling super. It only disables the value map
 * properties and then shows the form.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.VMapItemFormAfterBindHandlerEditImpl;

public class EscalationVMapItemFormAfterBindHandlerEditImpl
        extends VMapItemFormAfterBindHandlerEditImpl<EscalationValueMapItemFormContext>
{

    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        disableVMapProperties(context);
        // The form is displayed after the disabling step, so it never appears with those fields
        // still editable.
        context.getDisplay().display();
    }
}

/*
 * For the add form, starts from the generic value map defaults and removes targetAttrs, so a new
 * item opens with no value for it.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.VMapItemFormPropertyValuesProviderAddImpl;

public class EscalationVMapItemFormPropertyValuesProviderAddImpl
        extends
            VMapItemFormPropertyValuesProviderAddImpl<EscalationValueMapItemFormContext>
{
    @Override
    public IProperties create(EscalationValueMapItemFormContext context)
    {
        IProperties result = super.create(context);
        // Nothing is lost here, because this property is disabled on the add form and the map
        // converter fills it in on save.
        result.removeProperty("targetAttrs");
        return result;
    }
}

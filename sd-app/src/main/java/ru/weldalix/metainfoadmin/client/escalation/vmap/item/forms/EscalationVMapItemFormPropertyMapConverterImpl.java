/*
 * Turns the form's property values into stored item properties. The generic converter does the
 * base mapping, then type is fixed to esc and targetAttrs is set to the single attribute
 * escalationTargetData.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import com.google.common.collect.Lists;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.VMapItemFormPropertyMapConverterImpl;

public class EscalationVMapItemFormPropertyMapConverterImpl<F extends ObjectForm>
        extends
            VMapItemFormPropertyMapConverterImpl<EscalationValueMapItemFormContext, F>
{
    @Override
    public IProperties convert(IProperties propertyValues, EscalationValueMapItemFormContext context)
    {
        IProperties result = super.convert(propertyValues, context);
        result.setProperty("type", "esc");
        // This value replaces whatever the form held for targetAttrs. escalationTargetData is also
        // the key EscalationSchemesColumn reads from table rows.
        result.setProperty("targetAttrs", Lists.newArrayList("escalationTargetData"));
        return result;
    }
}

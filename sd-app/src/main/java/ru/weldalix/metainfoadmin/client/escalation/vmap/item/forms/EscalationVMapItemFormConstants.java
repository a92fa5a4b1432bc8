/*
 * Supplies the escalation item form's property codes. propertyCodes returns them in exactly this
 * array order.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.ValueMapItemFormConstants;

public class EscalationVMapItemFormConstants extends ValueMapItemFormConstants<EscalationValueMapItemFormContext>
{
    /**
     * The same array instance is returned to every caller, so a change made through the returned
     * value affects every form.
     */
    private static final String[] CODES = new String[] {"title", "linkedClasses", "targetAttrs", "defaultObject",
            "sourceAttrs", "description"};

    @Override
    public String[] propertyCodes()
    {
        return CODES;
    }

}

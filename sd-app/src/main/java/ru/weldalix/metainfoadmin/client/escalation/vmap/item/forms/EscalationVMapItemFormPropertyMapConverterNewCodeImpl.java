/*
 * Performs the same conversion as the escalation converter and adds a freshly generated UUID as
 * the item code. The add and copy forms use it.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.utils.UUIDGenerator;

public class EscalationVMapItemFormPropertyMapConverterNewCodeImpl<F extends ObjectForm>
        extends
            EscalationVMapItemFormPropertyMapConverterImpl<F>
{
    @Override
    public IProperties convert(IProperties propertyValues, EscalationValueMapItemFormContext context)
    {
        IProperties result = super.convert(propertyValues, context);
        // Set after super.convert, so it overrides any code the base conversion put in the result.
        result.setProperty("code", UUIDGenerator.get().nextUUID());
        return result;
    }
}

/*
 * Describes the six form properties with captions from the catalog, value map and escalation
 * messages. Each property gets an index from 0 to 5.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.VMapItemFormPropertyParametersDescriptionFactoryImpl;

public class EscalationVMapItemFormPropertyParametersDescriptionFactoryImpl<F extends ObjectForm>
        extends
            VMapItemFormPropertyParametersDescriptionFactoryImpl<EscalationValueMapItemFormContext, F>
{
    @Inject
    EscalationVMapItemFormMessages escalationMessages;

    @Override
    protected void build()
    {
        // The indexes 0 to 5 follow the same order as the codes in
        // EscalationVMapItemFormConstants, so the two lists should change together.
        register("title", cmessages.title(), true, "title", 0, true, true);
        register("linkedClasses", cmessages.objects(), true, "targetMetaClass", 1, true, true);
        register("targetAttrs", messages.dependentAttributes(), false, "targetAttrs", 2, true, true);
        // defaultObject is the only property that takes its caption from the escalation messages.
        // The others use the inherited cmessages and messages.
        register("defaultObject", escalationMessages.defaultObject(), false, "defaultObject", 3, true, true);
        register("sourceAttrs", messages.definableAttributes(), true, "sourceAttrs", 4, true, true);
        register("description", cmessages.description(), false, "description", 5, true, true);
    }
}

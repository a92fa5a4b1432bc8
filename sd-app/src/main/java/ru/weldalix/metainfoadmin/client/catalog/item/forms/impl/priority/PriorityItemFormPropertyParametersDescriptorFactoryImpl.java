/*
 * Adds a description of the "level" field to the default descriptors for priority forms, after the
 * base ones.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.priority;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormPropertyParametersDescriptorFactoryImpl;

public class PriorityItemFormPropertyParametersDescriptorFactoryImpl<F extends ObjectForm> extends DefaultItemFormPropertyParametersDescriptorFactoryImpl<PriorityItemFormContext, F>
{
    @Override
    protected void build()
    {
        super.build();
        // The caption comes from the localized messages. The base register method defines what the
        // numeric and boolean arguments mean.
        register("level", cmessages.level(), true, "level", 5, true, true);
    }
}

/*
 * Adds a description of the "description" field to the base catalog item descriptors for
 * service-time forms.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyParametersDescriptorFactoryImpl;

public class ServiceTimeItemFormPropertyParametersDescriptorFactoryImpl<F extends ObjectForm>
        extends CatalogItemFormPropertyParametersDescriptorFactoryImpl<ServiceTimeItemFormContext, F>
{
    @Override
    protected void build()
    {
        super.build();
        // The caption comes from the localized messages. The base register method defines what the
        // numeric and boolean arguments mean.
        register("description", cmessages.description(), false, "description", 3, true, true);
    }
}

/*
 * Adds the transitional checkbox descriptor, labelled by messages.transitional(), to the generic
 * catalog item descriptors. It is keyed by the same code used in the constants, controller factory
 * and converters.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyParametersDescriptorFactoryImpl;

public class TimeZoneItemFormPropertyParametersDescriptionFactoryImpl<F extends ObjectForm>
        extends CatalogItemFormPropertyParametersDescriptorFactoryImpl<TimeZoneItemFormContext, F>
{

    @Override
    protected void build()
    {
        super.build();
        register("transitional", this.messages.transitional(), true, "transitional", 3, true, true);
    }

}

/*
 * Adds parameter descriptors for the four value-map properties after those of the base factory.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyParametersDescriptorFactoryImpl;

public class VMapItemFormPropertyParametersDescriptionFactoryImpl<C extends ValueMapItemFormContext,
        F extends ObjectForm>
        extends CatalogItemFormPropertyParametersDescriptorFactoryImpl<C, F>
{
    @Override
    protected void build()
    {
        super.build();
        // The positions 3 to 6 equal the indexes of these codes in the code array of
        // ValueMapItemFormConstants; only the attribute lists pass true as the third argument, and
        // linkedClasses passes "targetMetaClass" where the others repeat their own code.
        register("linkedClasses", cmessages.objects(), false, "targetMetaClass", 3, true, true);
        register("targetAttrs", messages.dependentAttributes(), true, "targetAttrs", 4, true, true);
        register("sourceAttrs", messages.definableAttributes(), true, "sourceAttrs", 5, true, true);
        register("description", cmessages.description(), false, "description", 6, true, true);
    }
}

/*
 * Builds the property map for a copied service-time item. The form values go through the base
 * conversion; then status, periods and exclusions are taken from the source item held in the
 * context.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime;

import com.google.common.base.Function;

import java.util.Collection;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyMapConverterImpl;

public class ServiceTimeItemFormPropertyMapConverterCopyImpl extends CatalogItemFormPropertyMapConverterImpl<ServiceTimeItemFormContext, ObjectFormCopy>
{
    /**
     * Clears each nested object's UUID so the copy carries none of the source's identifiers. It
     * changes the object in place and returns that same object.
     */
    private static final Function<DtObject, DtObject> RESET_ID = new Function<DtObject, DtObject>()
    {
        @Override
        public DtObject apply(DtObject input)
        {
            // Null elements pass through unchanged.
            if (input == null)
            {
                return null;
            }
            input.setProperty("UUID", null);
            return input;
        }
    };

    @Override
    public IProperties convert(IProperties propertyValues, ServiceTimeItemFormContext context)
    {
        IProperties result = super.convert(propertyValues, context);
        // Status is kept from the source item, whereas add mode always sets it to active.
        result.setProperty("status", context.getCatalogItem().getProperty("status"));
        // The casts assume these source properties hold collections of DtObject.
        result.setProperty("periods", CollectionUtils.transform((Collection<DtObject>) context.getCatalogItem().getProperty("periods"), RESET_ID));
        result.setProperty("exclusions", CollectionUtils.transform((Collection<DtObject>) context.getCatalogItem().getProperty("exclusions"), RESET_ID));
        return result;
    }
}

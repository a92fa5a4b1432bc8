/*
 * Gives service-time item forms their property codes through one fixed array.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormConstants;

public class ServiceTimeItemFormConstants extends CatalogItemFormConstants<ServiceTimeItemFormContext>
{
    /**
     * Extends the general constants class rather than the default one; propertyCodes returns this
     * same instance each call.
     */
    private static final String[] CODES = {"title", "code", "parent", "description"};

    @Override
    public String[] propertyCodes()
    {
        return CODES;
    }
}

/*
 * Supplies the fixed list of property codes for the value-map item form.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormConstants;

public class ValueMapItemFormConstants<C extends ValueMapItemFormContext> extends CatalogItemFormConstants<C>
{
    private static final String[] CODES = {"title", "code", "parent", "linkedClasses", "targetAttrs", "sourceAttrs",
            "description"};

    @Override
    public String[] propertyCodes()
    {
        // The same array is returned on every call, so callers must not modify it.
        return CODES;
    }
}

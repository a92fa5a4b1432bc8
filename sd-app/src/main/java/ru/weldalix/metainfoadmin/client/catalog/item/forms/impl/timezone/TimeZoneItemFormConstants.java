/*
 * Lists the four property codes of the time zone item form: title, code, parent and transitional,
 * returned as one shared array.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormConstants;

public class TimeZoneItemFormConstants extends CatalogItemFormConstants<TimeZoneItemFormContext>
{
    private final static String[] CODES = new String[] { "title", "code", "parent", "transitional" };

    @Override
    public String[] propertyCodes()
    {
        return CODES;
    }

}

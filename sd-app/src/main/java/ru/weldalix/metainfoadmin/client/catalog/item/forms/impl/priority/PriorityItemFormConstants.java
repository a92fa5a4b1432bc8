/*
 * Tells priority catalog item forms which property codes they hold, by returning one fixed array.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.priority;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormConstants;

public class PriorityItemFormConstants extends DefaultItemFormConstants<PriorityItemFormContext>
{
    /**
     * propertyCodes hands out this same array instance on every call.
     */
    private static final String[] CODES = {"title", "code", "parent", "color", "icon", "level"};

    @Override
    public String[] propertyCodes()
    {
        return CODES;
    }
}

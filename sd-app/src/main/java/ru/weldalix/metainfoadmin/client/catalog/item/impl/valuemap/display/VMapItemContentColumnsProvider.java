/*
 * Contract for adding the value-map data and action columns to a table.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

public interface VMapItemContentColumnsProvider<C extends ValueMapItemContext>
{
    public void generateColumns();
}

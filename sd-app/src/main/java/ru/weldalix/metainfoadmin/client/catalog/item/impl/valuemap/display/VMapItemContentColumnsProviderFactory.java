/*
 * Assisted-injection factory that builds a columns provider for a given context and cell table;
 * the display Gin module makes the binding.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import com.google.gwt.user.cellview.client.CellTable;

import java.util.Map;

import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

public interface VMapItemContentColumnsProviderFactory<C extends ValueMapItemContext>
{
    VMapItemContentColumnsProvider<C> create(C catalogItem, CellTable<Map<String, Object>> table);
}

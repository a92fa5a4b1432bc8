/*
 * Sets up the action columns of the time-zone catalog list: edit, one combined archive/restore
 * column, and delete.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.timezone;

import java.util.Map;

import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentColumnsProviderImpl;

/**
 * Провайдер колонок главного списка каталога временных зон
 */
public class TimeZoneContentColumnsProvider extends CatalogContentColumnsProviderImpl<TimeZoneContext>
{

    @Override
    protected void initImageColumns(Map<String, TableDisplay.ColumnInfo> columns)
    {
        addAction(columns, "edit", "editCatalogItem");
        // This single column takes two codes, objectRemove and objectRestore, instead of using two
        // separate columns.
        addAction(columns, "archiveAndRestore", "objectRemove", "objectRestore");

        addDeleteColumn(columns);
    }

}

/*
 * Defines the action icon columns of the service-time catalog table.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import java.util.Map;

import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentColumnsProviderImpl;

public class ServiceTimeContentColumnsProvider extends CatalogContentColumnsProviderImpl<ServiceTimeContext>
{
    /**
     * Columns in order: edit, copy, a combined archive/restore column given two action names, then
     * the inherited delete column.
     */
    @Override
    protected void initImageColumns(Map<String, TableDisplay.ColumnInfo> columns)
    {
        addAction(columns, "edit", "editCatalogItem");
        addAction(columns, "copy", "copyServiceTime");
        addAction(columns, "archiveAndRestore", "objectRemove", "objectRestore");
        addDeleteColumn(columns);
    }
}

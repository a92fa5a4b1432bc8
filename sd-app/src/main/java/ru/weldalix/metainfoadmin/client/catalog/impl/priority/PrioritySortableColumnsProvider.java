/*
 * Extends the sortable columns of priority catalogs with a level column.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.priority;

import ru.weldalix.metainfoadmin.client.catalog.components.SortableColumns;
import ru.weldalix.metainfoadmin.client.catalog.components.SortableColumnsProvider;

public class PrioritySortableColumnsProvider extends SortableColumnsProvider<PriorityContext>
{
    @Override
    public SortableColumns<PriorityContext> get()
    {
        SortableColumns<PriorityContext> result = super.get();
        // Adds level on top of the inherited set and uses the same inherited orderFactory, so it
        // sorts the way the other inherited columns do.
        result.put("level", orderFactory);
        return result;
    }
}

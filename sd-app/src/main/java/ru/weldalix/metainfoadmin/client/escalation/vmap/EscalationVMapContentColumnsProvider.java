/*
 * Defines the action icon columns of the escalation value-map table: edit, copy, archive/restore
 * and delete.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap;

import java.util.Map;

import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.impl.valuemap.VMapContentColumnsProvider;

/**
 * Провайдер колонок для списка результатов поиска справочника-таблицы
 */
public class EscalationVMapContentColumnsProvider extends VMapContentColumnsProvider<EscalationValueMapContext>
{
    @Override
    protected void initImageColumns(Map<String, TableDisplay.ColumnInfo> columns)
    {
        addAction(columns, "edit", "editEscalationVMapItem");
        addAction(columns, "copy", "copyEscalationVMapItem");
        // Unlike edit and copy, this column takes two command codes, objectRemove and
        // objectRestore.
        addAction(columns, "archiveAndRestore", "objectRemove", "objectRestore");
        addDeleteColumn(columns);
    }
}

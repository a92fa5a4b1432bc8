// Stand-in for the AggreGate class DataTableUtils: helpers that build data tables.
package com.tibbo.aggregate.common.datatable;

import java.util.List;

/**
 * Построение таблиц данных.
 */
public final class DataTableUtils
{
    /**
     * Имя единственного поля таблицы из {@link #wrapToTable(List)}.
     */
    public static final String FIELD_VALUE = "value";

    private DataTableUtils()
    {
    }

    /**
     * Таблица из одного поля "value" с записью на каждое значение.
     */
    public static DataTable wrapToTable(List<?> values)
    {
        DataTable table = new DataTable(new TableFormat(FIELD_VALUE));
        for (Object value : values)
        {
            table.addRecord(value);
        }
        return table;
    }
}

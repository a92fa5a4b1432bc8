// Stand-in for the AggreGate class TableFormat: the ordered field names of a data table.
package com.tibbo.aggregate.common.datatable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Формат таблицы данных: упорядоченные имена полей.
 */
public class TableFormat
{
    private final List<String> fields;

    public TableFormat(String... fields)
    {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, fields);
        this.fields = Collections.unmodifiableList(list);
    }

    public boolean hasField(String name)
    {
        return fields.contains(name);
    }

    public int getFieldIndex(String name)
    {
        return fields.indexOf(name);
    }

    public int getFieldCount()
    {
        return fields.size();
    }

    public List<String> getFields()
    {
        return fields;
    }

    @Override
    public String toString()
    {
        return fields.toString();
    }
}

// Stand-in for the AggreGate class DataRecord: one row of a data table, its values by field.
package com.tibbo.aggregate.common.datatable;

import java.util.Arrays;

/**
 * Запись таблицы данных: значения полей в порядке формата.
 */
public class DataRecord
{
    private final TableFormat format;

    private final Object[] values;

    public DataRecord(TableFormat format, Object... values)
    {
        if (values.length != format.getFieldCount())
        {
            throw new IllegalArgumentException("Expected " + format.getFieldCount() + " values for " + format
                    + ", got " + values.length);
        }
        this.format = format;
        this.values = values.clone();
    }

    public TableFormat getFormat()
    {
        return format;
    }

    public int getFieldCount()
    {
        return values.length;
    }

    public Object getValue(int index)
    {
        return values[index];
    }

    public Object getValue(String field)
    {
        int index = format.getFieldIndex(field);
        if (index < 0)
        {
            throw new IllegalArgumentException("Field not found: " + field);
        }
        return values[index];
    }

    public String getString(String field)
    {
        return (String)getValue(field);
    }

    public int getInt(String field)
    {
        return ((Number)getValue(field)).intValue();
    }

    public String getValueAsString(String field)
    {
        Object value = getValue(field);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString()
    {
        return Arrays.toString(values);
    }
}

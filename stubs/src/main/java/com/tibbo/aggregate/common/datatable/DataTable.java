// Stand-in for the AggreGate class DataTable: records of one format, the value type of context
// variables, function results and event data.
package com.tibbo.aggregate.common.datatable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Таблица данных: записи одного формата.
 */
public class DataTable implements Iterable<DataRecord>
{
    private final TableFormat format;

    private final List<DataRecord> records = new ArrayList<>();

    public DataTable(TableFormat format)
    {
        this.format = format;
    }

    public TableFormat getFormat()
    {
        return format;
    }

    /**
     * Добавить запись со значениями полей в порядке формата.
     */
    public DataTable addRecord(Object... values)
    {
        records.add(new DataRecord(format, values));
        return this;
    }

    public List<DataRecord> getRecords()
    {
        return Collections.unmodifiableList(records);
    }

    public int getRecordCount()
    {
        return records.size();
    }

    public DataRecord getRecord(int index)
    {
        return records.get(index);
    }

    /**
     * Первая запись таблицы.
     */
    public DataRecord rec()
    {
        if (records.isEmpty())
        {
            throw new IllegalStateException("Table has no records");
        }
        return records.get(0);
    }

    @Override
    public Iterator<DataRecord> iterator()
    {
        return getRecords().iterator();
    }

    @Override
    public String toString()
    {
        return format + records.toString();
    }
}

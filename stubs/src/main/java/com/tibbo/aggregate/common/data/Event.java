// Stand-in for the AggreGate class Event: one event fired by a context, with its data table.
package com.tibbo.aggregate.common.data;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import com.tibbo.aggregate.common.datatable.DataTable;

/**
 * Событие контекста: имя, путь контекста, время и данные.
 */
public class Event
{
    private static final AtomicLong IDS = new AtomicLong();

    private final long id = IDS.incrementAndGet();

    private final String context;

    private final String name;

    private final DataTable data;

    private final Date creationtime = new Date();

    public Event(String context, String name, DataTable data)
    {
        this.context = context;
        this.name = name;
        this.data = data;
    }

    public long getId()
    {
        return id;
    }

    public String getContext()
    {
        return context;
    }

    public String getName()
    {
        return name;
    }

    public DataTable getData()
    {
        return data;
    }

    public Date getCreationtime()
    {
        return new Date(creationtime.getTime());
    }

    @Override
    public String toString()
    {
        return "Event #" + id + " '" + name + "' in " + context + " at " + creationtime + ": " + data;
    }
}

/*
 * Holds the outer level of a table-list filter: a list of OR groups that are combined with AND.
 * Its identity is a UUID drawn at construction, which equals, hashCode and removeFilter rely on,
 * while equalsContent compares the groups position by position. clone and removeEmptyFilters
 * recurse into the TableListOrFilter groups.
 */
package ru.weldalix.guic.shared.components.tablelist;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import ru.weldalix.core.shared.HasClone;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * Логическое "И" на верхнем уровне, его элементы - цепочки, объединённые логическим "ИЛИ".
 * 
 */
public class TableListAndFilter
    implements
        IsSerializable,
        Serializable,
        HasClone,
        IUUIDIdentifiable
{
    /**
     * Each instance, including each clone, draws a new UUID from the generator here. As long as
     * the generator gives distinct values, a clone is not equal() to its source, so use
     * equalsContent to compare content.
     */
    private String uuid = UUIDGenerator.get().nextUUID();
    private ArrayList<TableListOrFilter> filters = new ArrayList<TableListOrFilter>();

    public TableListAndFilter()
    {
    }

    public TableListAndFilter( TableListOrFilter filter )
    {
        addFilter(filter);
    }

    public TableListAndFilter addFilter( TableListOrFilter filter )
    {
        filters.add(filter);
        return this;
    }

    @Override
    public TableListAndFilter clone()
    {
        TableListAndFilter andFilter = new TableListAndFilter();
        for (TableListOrFilter filter : filters)
            andFilter.filters.add(filter.clone());
        return andFilter;
    }

    @Override
    public boolean equals( Object obj )
    {
        if (obj instanceof TableListAndFilter)
        {
            TableListAndFilter other = (TableListAndFilter)obj;
            return ObjectUtils.equals(uuid, other.uuid);
        }
        return false;
    }

    public boolean equalsContent( TableListAndFilter other )
    {
        // The groups must match in count and in order. Two null entries at the same index count as
        // equal, but a null against a non-null does not.
        if (other == null || filters.size() != other.filters.size()) return false;

        for (int index = 0; index < filters.size(); index++)
        {
            TableListOrFilter f1 = filters.get(index);
            TableListOrFilter f2 = other.filters.get(index);
            if (!(f1 == null && f2 == null) // хотя бы один не null и
                && (f1 == null && f2 != null // только первый null или
                || !f1.equalsContent(f2))) // не равны
                return false;
        }
        return true;

    }

    public ArrayList<TableListOrFilter> getFilters()
    {
        return filters;
    }

    @Override
    public String getUUID()
    {
        return uuid;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(uuid);
    }

    /**
     * Возвращает true если фильтр не определён
     */
    public boolean isEmpty()
    {
        // True when there are no groups or every group reports empty, so an AND over blank groups
        // counts as undefined.
        for (TableListOrFilter orFilter : filters)
        {
            if (!orFilter.isEmpty())
                return false;
        }
        return true;
    }

    public void removeEmptyFilters()
    {
        Iterator<TableListOrFilter> iterator = filters.iterator();
        while (iterator.hasNext())
        {
            TableListOrFilter filter = iterator.next();
            // Each group is cleaned before its emptiness is tested, so a group left with no
            // filters after cleaning is removed as well.
            filter.removeEmptyFilters();
            if (filter.isEmpty())
                iterator.remove();
        }
    }

    public TableListAndFilter removeFilter( TableListOrFilter filter )
    {
        filters.remove(filter);
        return this;
    }

    public void setFilters( ArrayList<TableListOrFilter> filters )
    {
        this.filters = filters;
    }
}

/*
 * Groups TableListFilter conditions that are joined by OR inside one branch of a
 * TableListAndFilter. Like the other filter classes, it is identified by a generated UUID for
 * equals and hashCode. It offers content comparison, cloning and removal of empty conditions.
 */
package ru.weldalix.guic.shared.components.tablelist;

import com.google.common.collect.Iterables;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import ru.weldalix.core.shared.HasClone;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * Логическое "ИЛИ" на внутреннем уровне
 * 
 */
public class TableListOrFilter
    implements
        IsSerializable,
        Serializable,
        HasClone,
        IUUIDIdentifiable
{
    private String uuid = UUIDGenerator.get().nextUUID();
    private ArrayList<TableListFilter> filters = new ArrayList<TableListFilter>();

    public TableListOrFilter()
    {
    }

    public TableListOrFilter( TableListFilter filter )
    {
        addFilter(filter);
    }

    public TableListOrFilter addFilter( TableListFilter filter )
    {
        filters.add(filter);
        return this;
    }

    @Override
    public TableListOrFilter clone()
    {
        TableListOrFilter orFilter = new TableListOrFilter();
        for (TableListFilter filter : filters)
            orFilter.filters.add(filter.clone());
        return orFilter;
    }

    @Override
    public boolean equals( Object obj )
    {
        if (obj instanceof TableListOrFilter)
        {
            TableListOrFilter other = (TableListOrFilter)obj;
            return ObjectUtils.equals(uuid, other.uuid);
        }
        return false;
    }

    public boolean equalsContent( TableListOrFilter other )
    {
        // Follows the same position-by-position rule as TableListAndFilter.equalsContent. The
        // sizes must match, paired nulls are equal, and a null against a filter is not.
        if (other == null || filters.size() != other.filters.size()) return false;

        for (int index = 0; index < filters.size(); index++)
        {
            TableListFilter f1 = filters.get(index);
            TableListFilter f2 = other.filters.get(index);
            if (!(f1 == null && f2 == null) // хотя бы один не null и
                && (f1 == null && f2 != null // только первый null или
                || !f1.equalsContent(f2))) // не равны
                return false;
        }
        return true;

    }

    public ArrayList<TableListFilter> getFilters()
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
        // Guava's Iterables.all is true for an empty list, so a group with no filters counts as
        // empty. Null entries also count as empty through EMPTY_FILTER.
        return Iterables.all(filters, TableListFilter.EMPTY_FILTER);
    }

    public void removeEmptyFilters()
    {
        Iterator<TableListFilter> iterator = filters.iterator();
        // Drops each filter whose name or condition is empty. It goes through the iterator so the
        // list can be changed while it is walked.
        while (iterator.hasNext())
        {
            TableListFilter filter = iterator.next();
            if (filter.isEmpty())
                iterator.remove();
        }
    }

    public TableListOrFilter removeFilter( TableListFilter filter )
    {
        // List.remove uses equals, which compares UUIDs, so only the first filter with the same
        // UUID is removed. A clone with equal content is not matched, and the list is left
        // unchanged.
        filters.remove(filter);
        return this;
    }

    public void setFilters( ArrayList<TableListFilter> filters )
    {
        this.filters = filters;
    }

}

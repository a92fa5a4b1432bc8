/*
 * Holds the serializable state of one table list: the AND/OR filter tree, the ordered sorts,
 * paging values, a record count and free-form properties. The ISProperties methods delegate to the
 * internal MapProperties. equals and hashCode use the filter, sorts, page size, current page and
 * record count, but not the persistent flag or the properties.
 */
package ru.weldalix.guic.shared.components.tablelist;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import ru.weldalix.common.shared.utils.ISProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.HasClone;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Сериализуемый объект, хранит состояние табличного списка: текущую страницу, размер страницы,
 * состояние фильтра, сортировки.
 * 
 */
public class TableListState
    implements
        IsSerializable,
        Serializable,
        HasClone,
        ISProperties
{
    private TableListAndFilter filter = new TableListAndFilter();
    private ArrayList<TableListSort> sorts = new ArrayList<TableListSort>();
    /**
     * The default page size is 20 records. getStart multiplies by it and TableListPagerUtils
     * divides by it, so it is expected to be positive.
     */
    private int pageSize = 20;
    /**
     * A zero-based page index.
     */
    private int currentPage = 0;
    /**
     * -1 marks an unknown count. forceRefresh resets it to -1, and
     * TableListPagerUtils.getTotalPages then returns -1 instead of a page count.
     */
    private Integer objectsCount = -1;
    /**
     * Starts as true. It is copied by clone but is not part of equals or hashCode.
     */
    private boolean persistent = true;
    private MapProperties properties = new MapProperties();

    public TableListState()
    {
    }

    public TableListState addSort( TableListSort sort )
    {
        sorts.add(sort);
        return this;
    }

    @Override
    public TableListState clone()
    {
        TableListState state = new TableListState();
        // The copy gets a new MapProperties built from this state's map and a cloned filter tree
        // with new UUIDs. Its new sort list holds the same TableListSort objects, so changing a
        // sort object's fields shows in both states.
        state.properties = new MapProperties(this.properties.asMap());
        state.pageSize = pageSize;
        state.currentPage = currentPage;
        state.objectsCount = objectsCount;
        state.getSorts().addAll(sorts);
        state.filter = filter.clone();
        state.persistent = persistent;
        return state;
    }

    @Override
    public boolean equals( Object obj )
    {
        if (obj instanceof TableListState)
        {
            TableListState other = (TableListState)obj;
            // The filter pair is handed to ObjectUtils.equals, while TableListAndFilter.equals
            // itself looks only at UUIDs. The properties and persistent are ignored here and in
            // hashCode.
            return ObjectUtils.equals(filter, other.filter) && ObjectUtils.equals(sorts, other.sorts)
                   && ObjectUtils.equals(pageSize, other.pageSize) && ObjectUtils.equals(currentPage, other.currentPage)
                   && ObjectUtils.equals(objectsCount, other.objectsCount);
        }
        return false;
    }

    /**
     * Делает состояние грязным, помечает, что его надо принудительно отрефрешить
     */
    public void forceRefresh()
    {
        // Only the count is reset; the page, filter and sorts are kept. -1 is the same marker as
        // the initial value.
        objectsCount = -1;
    }

    /**
     * Возвращает текущую страницу. Нумерация с нуля
     */
    public int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * @return the filter
     */
    public TableListAndFilter getFilter()
    {
        return filter;
    }

    /**
     * Количество записей
     */
    public Integer getObjectsCount()
    {
        return objectsCount;
    }

    /**
     * Возвращает количество объектов на странице
     */
    public int getPageSize()
    {
        return pageSize;
    }

    @Override
    public <T> T getProperty( String name )
    {
        return properties.getProperty(name);
    }

    @Override
    public <T> T getProperty( String name, T defaultValue )
    {
        return properties.getProperty(name, defaultValue);
    }

    /**
     * @return the sorts
     */
    public ArrayList<TableListSort> getSorts()
    {
        return sorts;
    }

    /**
     * Возвращает индекс первой записи на странице, начиная от 0
     */
    public int getStart()
    {
        // For example, currentPage 2 with pageSize 20 gives a start index of 40, the first record
        // of the third page.
        return currentPage * pageSize;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(currentPage, filter, objectsCount, pageSize, sorts);
    }

    @Override
    public boolean hasProperty( String name )
    {
        return properties.hasProperty(name);
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    @Override
    public Set<String> propertyNames()
    {
        return properties.propertyNames();
    }

    public void removeProperty( String name )
        throws UnsupportedOperationException
    {
        properties.removeProperty(name);
    }

    public void setAll( ISProperties other )
    {
        properties.setAll(other);
    }

    /**
     * Устанавливает новое значение текущей страницы
     * 
     * @param currentPage
     */
    public void setCurrentPage( int currentPage )
    {
        this.currentPage = currentPage;
    }

    /**
     * @param filter the filter to set
     */
    public void setFilter( TableListAndFilter filter )
    {
        this.filter = filter;
    }

    /**
     * Устанавливает количество записей.
     * 
     * @param objectsCount
     */
    public void setObjectsCount( Integer objectsCount )
    {
        this.objectsCount = objectsCount;
    }

    /**
     * Устанавливает количество объектов на странице
     * 
     * @param pageSize
     */
    public void setPageSize( int pageSize )
    {
        this.pageSize = pageSize;
    }

    /**
     * Устанавливает признак постоянства состояния
     * 
     * @param persistent the persistent to set
     */
    public void setPersistent( boolean persistent )
    {
        this.persistent = persistent;
    }

    @Override
    public <T> void setProperty( String name, T value )
        throws UnsupportedOperationException
    {
        properties.setProperty(name, value);
    }

    /**
     * @param sorts the sorts to set
     */
    public void setSorts( ArrayList<TableListSort> sorts )
    {
        this.sorts = sorts;
    }
}

package ru.weldalix.core.shared.criteria;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.view.client.Range;

import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Критерий выборки объектов: метакласс, фильтры, сортировки, диапазон и набор передаваемых свойств.
 * Строится на клиенте, на сервере по нему формируется запрос.
 * <p>
 * Если заданы идентификаторы ({@link #getUuids()}), загружаются объекты с этими идентификаторами.
 */
public class DtoCriteria implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Значение {@link #getMaxResults()}, означающее отсутствие ограничения на количество объектов
     */
    public static final int NO_LIMIT = -1;

    /** Метакласс выбираемых объектов */
    private ClassFqn classFqn;
    /** Фильтры, объединяемые по И */
    private ArrayList<IObjectFilter> filters = new ArrayList<IObjectFilter>();
    /** Сортировки */
    private ArrayList<Order> orders = new ArrayList<Order>();
    /** Передаваемые свойства объектов */
    private DtoProperties properties = new DtoProperties();
    /** Номер первого объекта */
    private int firstResult = 0;
    /** Максимальное количество объектов */
    private int maxResults = NO_LIMIT;
    /** Идентификаторы загружаемых объектов */
    private ArrayList<String> uuids;
    /** Кешировать запрос */
    private boolean cacheable;
    /** Регион кеша запросов */
    private String cacheRegion;
    /** Идентификатор объекта, после которого (по убыванию id) начинается выборка */
    private String lastUUID;
    /** Идентификаторы, которыми ограничена выборка, в порядке их вывода */
    private ArrayList<String> orderedUUIDsList;
    /** Фильтр, ограничивающий выборку идентификаторами {@link #orderedUUIDsList} */
    private IObjectFilter orderedUUIDsFilter;
    /** Количество объектов после текущей страницы, наличие которых нужно проверить */
    private int nextCheckCount;
    /** Сортировать иерархически (дерево) */
    private boolean treeSort;
    /** Результат заведомо пуст, запрос не нужен */
    private boolean shouldReturnEmptyResult;

    public DtoCriteria()
    {
    }

    /**
     * @param classFqn метакласс выбираемых объектов
     */
    public DtoCriteria(ClassFqn classFqn)
    {
        this.classFqn = classFqn;
    }

    /**
     * Копирует критерий
     */
    public DtoCriteria(DtoCriteria other)
    {
        this.classFqn = other.classFqn;
        // The filters, orders and both UUID lists get new lists, so adding to them on the copy
        // leaves the original unchanged.
        this.filters = new ArrayList<IObjectFilter>(other.filters);
        this.orders = new ArrayList<Order>(other.orders);
        // The DtoProperties object is shared, not copied, so changing it through the copy also
        // changes the original criteria.
        this.properties = other.properties;
        this.firstResult = other.firstResult;
        this.maxResults = other.maxResults;
        this.uuids = null == other.uuids ? null : new ArrayList<String>(other.uuids);
        this.cacheable = other.cacheable;
        this.cacheRegion = other.cacheRegion;
        this.lastUUID = other.lastUUID;
        this.orderedUUIDsList = null == other.orderedUUIDsList ? null : new ArrayList<String>(
                other.orderedUUIDsList);
        // The filter instance is shared so that it stays identical to the one in the copied
        // filters list. setFilters and setOrderedUUIDsList on the copy can then find and replace
        // it.
        this.orderedUUIDsFilter = other.orderedUUIDsFilter;
        this.nextCheckCount = other.nextCheckCount;
        this.treeSort = other.treeSort;
        this.shouldReturnEmptyResult = other.shouldReturnEmptyResult;
    }

    /**
     * @param uuids идентификаторы загружаемых объектов
     */
    public DtoCriteria(Iterable<String> uuids)
    {
        // classFqn stays null; only the UUIDs select the objects.
        setUuids(uuids);
    }

    /**
     * Добавляет фильтры (элементы коллекции должны быть {@link IObjectFilter})
     */
    public DtoCriteria addFilters(Collection<?> filters)
    {
        // Each element is cast on its own. A non-IObjectFilter element throws ClassCastException
        // after the earlier elements were already added.
        for (Object filter : filters)
        {
            this.filters.add((IObjectFilter)filter);
        }
        return this;
    }

    /**
     * Добавляет фильтры
     */
    public DtoCriteria addFilters(IObjectFilter... filters)
    {
        return addFilters(Arrays.asList(filters));
    }

    /**
     * Добавляет сортировки
     */
    public DtoCriteria addOrders(Collection<Order> orders)
    {
        this.orders.addAll(orders);
        return this;
    }

    /**
     * Добавляет сортировки
     */
    public DtoCriteria addOrders(Order... orders)
    {
        return addOrders(Arrays.asList(orders));
    }

    public boolean getCacheable()
    {
        return cacheable;
    }

    public String getCacheRegion()
    {
        return cacheRegion;
    }

    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    /**
     * @return фильтры (изменяемый список)
     */
    public List<IObjectFilter> getFilters()
    {
        return filters;
    }

    public int getFirstResult()
    {
        return firstResult;
    }

    @Nullable
    public String getLastUUID()
    {
        return lastUUID;
    }

    /**
     * @return максимальное количество объектов или {@link #NO_LIMIT}
     */
    public int getMaxResults()
    {
        return maxResults;
    }

    public int getNextCheckCount()
    {
        return nextCheckCount;
    }

    @Nullable
    public List<String> getOrderedUUIDsList()
    {
        return orderedUUIDsList;
    }

    /**
     * @return сортировки (изменяемый список)
     */
    public List<Order> getOrders()
    {
        return orders;
    }

    public DtoProperties getProperties()
    {
        return properties;
    }

    @Nullable
    public List<String> getUuids()
    {
        return uuids;
    }

    /**
     * @return есть ли уже сортировка по атрибуту заданной сортировки
     */
    public boolean hasOrder(Order order)
    {
        for (Order o : orders)
        {
            // Matches by attribute code only, and two null codes count as equal. Direction and
            // ignoreCase are not compared.
            if (null == o.name ? null == order.name : o.name.equals(order.name))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isTreeSort()
    {
        return treeSort;
    }

    public DtoCriteria setCacheable(boolean cacheable)
    {
        this.cacheable = cacheable;
        return this;
    }

    public DtoCriteria setCacheRegion(String cacheRegion)
    {
        this.cacheRegion = cacheRegion;
        return this;
    }

    public DtoCriteria setClassFqn(ClassFqn classFqn)
    {
        this.classFqn = classFqn;
        return this;
    }

    /**
     * Заменяет фильтры
     */
    public DtoCriteria setFilters(Collection<? extends IObjectFilter> filters)
    {
        this.filters = new ArrayList<IObjectFilter>(filters);
        // The UUID restriction set by setOrderedUUIDsList is re-added, so replacing the filters
        // does not drop it.
        if (null != orderedUUIDsFilter)
        {
            this.filters.add(orderedUUIDsFilter);
        }
        return this;
    }

    public DtoCriteria setFirstResult(int firstResult)
    {
        this.firstResult = firstResult;
        return this;
    }

    public DtoCriteria setLastUUID(@Nullable String lastUUID)
    {
        this.lastUUID = lastUUID;
        return this;
    }

    /**
     * @param maxResults максимальное количество объектов или {@link #NO_LIMIT}
     */
    public DtoCriteria setMaxResults(int maxResults)
    {
        this.maxResults = maxResults;
        return this;
    }

    public DtoCriteria setNextCheckCount(int nextCheckCount)
    {
        this.nextCheckCount = nextCheckCount;
        return this;
    }

    /**
     * Ограничивает выборку заданными идентификаторами; объекты возвращаются в порядке списка
     */
    public DtoCriteria setOrderedUUIDsList(List<String> orderedUUIDsList)
    {
        // The argument is copied, so later changes to the caller's list do not alter the
        // restriction.
        this.orderedUUIDsList = new ArrayList<String>(orderedUUIDsList);
        if (null != orderedUUIDsFilter)
        {
            // The previous UUID filter is removed first, so that repeated calls replace the
            // restriction instead of stacking one IN filter per call.
            filters.remove(orderedUUIDsFilter);
        }
        // The filter is built over the internal copy, the same list that getOrderedUUIDsList
        // returns.
        orderedUUIDsFilter = Filters.in(this.orderedUUIDsList);
        filters.add(orderedUUIDsFilter);
        return this;
    }

    /**
     * Заменяет сортировки
     */
    public DtoCriteria setOrders(Collection<Order> orders)
    {
        // The collection is copied, and orders already added are dropped.
        this.orders = new ArrayList<Order>(orders);
        return this;
    }

    /**
     * Задает передаваемые свойства объектов
     */
    public DtoCriteria setProperties(Collection<String> properties)
    {
        // A null code means the set applies to the object itself.
        return setProperties(new DtoProperties(null, properties));
    }

    /**
     * Задает передаваемые свойства объектов
     */
    public DtoCriteria setProperties(DtoProperties properties)
    {
        // Stores the reference without copying it.
        this.properties = properties;
        return this;
    }

    /**
     * Задает передаваемые свойства объектов
     */
    public DtoCriteria setProperties(String... properties)
    {
        return setProperties(Arrays.asList(properties));
    }

    /**
     * Задает диапазон выборки
     */
    public DtoCriteria setRange(Range range)
    {
        // For example, Range(40, 20) gives firstResult 40 and maxResults 20.
        this.firstResult = range.getStart();
        this.maxResults = range.getLength();
        return this;
    }

    public DtoCriteria setShouldReturnEmptyResult(boolean shouldReturnEmptyResult)
    {
        this.shouldReturnEmptyResult = shouldReturnEmptyResult;
        return this;
    }

    /**
     * @param uuids идентификаторы загружаемых объектов
     */
    public DtoCriteria setUuids(Iterable<String> uuids)
    {
        // The list is replaced, not appended to. An empty iterable gives an empty, non-null list,
        // which differs from null, meaning not set: toString prints uuids only when it is
        // non-null.
        this.uuids = new ArrayList<String>();
        for (String uuid : uuids)
        {
            this.uuids.add(uuid);
        }
        return this;
    }

    /**
     * @return результат заведомо пуст и запрос не нужен
     */
    public boolean shouldReturnEmptyResult()
    {
        return shouldReturnEmptyResult;
    }

    @Override
    public String toString()
    {
        // Properties, cache settings, lastUUID and the ordered UUIDs are left out of this text.
        return "DtoCriteria [" + classFqn + (null == uuids ? "" : " uuids=" + uuids) + " filters=" + filters
                + " orders=" + orders + " first=" + firstResult + " max=" + maxResults + "]";
    }

    /**
     * Включает (выключает) иерархическую сортировку
     */
    public DtoCriteria treeSort(boolean treeSort)
    {
        this.treeSort = treeSort;
        return this;
    }
}

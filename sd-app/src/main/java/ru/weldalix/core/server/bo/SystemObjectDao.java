/*
 * Gives system-object data access a shared base: a subclass implements IDao for T by supplying
 * only the class identifier (getFqn) and criteria-based listing (list with DtoCriteria), with a
 * metadata storage service injected for its use. Every other IDao method here ignores its
 * arguments: the counts return 0, and the lookups, iterators and other lists return null unless a
 * subclass overrides them.
 */
package ru.weldalix.core.server.bo;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public abstract class SystemObjectDao<T> implements IDao<T> {

    /**
     * Field-injected by the container after the constructor runs, so it is not yet set inside a
     * subclass constructor.
     */
    @Inject
    protected MetaStorageService metaStorage;

    /**
     * Like the other count and countAll below, this returns 0 whatever criteria or filters are
     * given.
     */
    @Override
    public int count(DtoCriteria dtoCriteria)
    {
        return 0;
    }

    @Override
    public int count(Iterable<IObjectFilter> filters)
    {
        return 0;
    }

    @Override
    public int countAll()
    {
        return 0;
    }

    @Override
    public Collection<String> filterUUIDs(Collection<String> uuids,
            Map<String, Object> attributes)
    {
        return null;
    }

    @Override
    //TODO Генерация всех uuid для системных классов
    public List<String> getAllUuids()
    {
        return null;
    }
    
    @Override
    public Collection<String> getExists(Collection<String> uuids)
    {
        return null;
    }

    /**
     * Redeclared abstract so each concrete subclass must name the metaclass it serves; nothing in
     * this base class calls it.
     */
    @Override
    public abstract ClassFqn getFqn();

    /**
     * Returns null rather than an empty iterator, so a caller must check for null before looping.
     */
    @Override
    public <R extends T> Iterator<R> iterate(IObjectFilter filter)
    {
        return null;
    }

    @Override
    public <R extends T> Iterator<R> iterateAll(MetaClass cls)
    {
        return null;
    }

    /**
     * The only list method here that a subclass must implement, turning the criteria into objects
     * of the caller's subtype R of T.
     */
    @Override
    public abstract <R extends T> List<R> list(DtoCriteria dtoCriteria);

    @Override
    public <R extends T> List<R> list(Iterable<IObjectFilter> filters, int firstResult, Integer maxResults)
    {
        return null;
    }

    @Override
    public <R extends T> List<R> list(Iterable<IObjectFilter> filters, List<Order> orders,
            int firstResult, Integer maxResults, Long lastId, boolean cacheable, String cacheRegion)
    {
        return null;
    }

    @Override
    public List<Object[]> listIdsAndAttrValues(ClassFqn fqn, String attr, List<String> ids)
    {
        return null;
    }

    @Override
    public List<Number> listObjectIdsWithStrInAttrValue(ClassFqn fqn, String attrCode, String searchString)
    {
        return null;
    }
    
    @Override
    public List<DtObject> listSimpleObject(DtoCriteria dtoCriteria)
    {
        return null;
    }
    
    @Override
    public List<String> listUuids(DtoCriteria dtoCriteria)
    {
        return null;
    }

    @Override
    public List<String> listUuids(Iterable<IObjectFilter> filters, List<Order> orders, int firstResult,
            Integer maxResults)
    {
        return null;
    }

    @Override
    public <R extends T> List<R> listByIds(Collection<? extends Number> ids)
    {
        return null;
    }

    @Override
    public <R extends T> List<R> listByUUIDs(Collection<String> uuids)
    {
        return null;
    }

    @Override
    public <R extends T> List<R> listWithoutFlush(Iterable<IObjectFilter> filters, int firstResult,
            Integer maxResults)
    {
        return null;
    }
}

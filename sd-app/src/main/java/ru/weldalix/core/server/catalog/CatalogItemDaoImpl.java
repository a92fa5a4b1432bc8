/*
 * Provides catalog item lookups on top of DefaultDao. Callers can check whether a code exists,
 * fetch one item by code, fetch several items by a set of codes, or list all codes or titles.
 * Every method builds an HCriteria, and most filter on the code property before running it through
 * createQuery. getItem, listCodes and listTitles use the Hibernate query cache region
 * CACHE_REGION_CODE, and the inherited id-list query uses CACHE_REGION_FILTER_ID. As a Spring
 * prototype bean, each injection gets its own instance, which initialize can bind to a specific
 * metaclass before use.
 */
package ru.weldalix.core.server.catalog;

import java.util.Collection;
import java.util.List;

import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.bo.AbstractDao;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.IInitializingDao;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Поддержка интерфейса работы с элементом спраочника.
 */
@Component
@Scope("prototype")
@Transactional(propagation = Propagation.REQUIRED)
public class CatalogItemDaoImpl<T extends CatalogItem<T>> extends DefaultDao<T> implements CatalogItemDao<T>,
        IInitializingDao<T>
{

    /**
     * Query cache region shared by getItem, listCodes and listTitles.
     */
    public static final String CACHE_REGION_CODE = "catalogItem.code";
    public static final String CACHE_REGION_FILTER_ID = "catalogItem.filterId";

    /**
     * Конструктор.
     */
    public CatalogItemDaoImpl()
    {
        // Uses catalogItem as the metaclass FQN when no specific catalog is given; initialize can
        // replace it later.
        this("catalogItem");
    }

    /**
     * Конструктор.
     * 
     * @param metaClassFqn FQN метакласса
     */
    public CatalogItemDaoImpl(String metaClassFqn)
    {
        super(metaClassFqn);
    }

    /** {@inheritDoc} */
    @Override
    public boolean existItem(String code)
    {
        HCriteria criteria = createCriteria();
        // Existence check only; unlike getItem, it sets no query-cache region.
        return exist(criteria.add(HRestrictions.eq(criteria.getProperty("code"), code)));
    }

    /** {@inheritDoc} */
    @Override
    public T getItem(String code) throws NonUniqueResultException
    {
        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("code"), code));
        Query query = createQuery(criteria);
        query.setCacheable(true);
        query.setCacheRegion(CACHE_REGION_CODE);
        // AbstractDao.unique reduces the result list to the single item returned; the cast to T is
        // unchecked.
        return (T) AbstractDao.unique(query.list());
    }

    /** {@inheritDoc} */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void initialize(ClassFqn fqn)
    {
        // Rejects null up front with an explicit message, so a null class FQN is never stored.
        if (null == fqn) {
            throw new NullPointerException("ClassFqn can't be null");
        }
        setClassFqn(fqn);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public List<T> listByCodes(Collection<String> codes)
    {
        HCriteria criteria = createCriteria();
        // Matches items whose code is in the given collection; codes with no matching item are
        // simply absent from the result.
        criteria.add(HRestrictions.in(criteria.getProperty("code"), codes));
        return createQuery(criteria).list();
    }

    /** {@inheritDoc} */
    @Override
    public List<String> listCodes()
    {
        // Built from the entity name with a single code column instead of createCriteria, so the
        // query returns code strings rather than entities.
        HCriteria criteria = HHelper.create().addSource(getEntityName());
        criteria.addColumn(criteria.getProperty("code").toString());
        Query query = createQuery(criteria);
        query.setCacheable(true);
        query.setCacheRegion(CACHE_REGION_CODE);
        return query.list();
    }

    /** {@inheritDoc} */
    @Override
    public List<String> listTitles()
    {
        HCriteria criteria = HHelper.create().addSource(getEntityName());
        // Same shape as listCodes but projects title, and it is also cached in the code region.
        criteria.addColumn(criteria.getProperty("title").toString());
        Query query = createQuery(criteria);
        query.setCacheable(true);
        query.setCacheRegion(CACHE_REGION_CODE);
        return query.list();
    }

    /** {@inheritDoc} */
    @Override
    protected Query getlistIdsQuery(Iterable<IObjectFilter> filters, Collection<Order> orders, int firstResult,
            Integer maxResults, Long lastId)
    {
        // Delegates to the parent query with null in place of lastId, then marks the result for
        // the filter-id cache region.
        return super.getlistIdsQuery(filters, orders, firstResult, maxResults, null).setCacheable(true)
                .setCacheRegion(CACHE_REGION_FILTER_ID);
    }
}

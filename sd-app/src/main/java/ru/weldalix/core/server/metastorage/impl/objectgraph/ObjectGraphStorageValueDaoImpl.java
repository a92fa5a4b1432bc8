/*
 * Hibernate DAO for object-graph storage values, working in the session bound to the current
 * context of the injected SessionFactory. Lookups match on key only. save reads by key first, then
 * inserts or updates, and both save and remove flush at once so database errors appear within the
 * call. The cacheable flag starts false and decides whether key lookups use the query cache.
 */
package ru.weldalix.core.server.metastorage.impl.objectgraph;

import java.util.Collection;

import javax.inject.Inject;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

/**
 * Доступ к значениям хранилища
 */
@Component("objectGraphValueDao")
public class ObjectGraphStorageValueDaoImpl implements ObjectGraphStorageValueDao
{
    /**
     * Можно ли кешировать запросы
     */
    private boolean cacheable = false;


    /**
     * Фабрика сессий
     */
    @Inject
    private SessionFactory sessionFactory;

    /** {@inheritDoc} */
    @Override
    public Collection<ObjectGraphStorageValue> get(String type)
    {
        // Returns every row of the table, whatever the argument.
        return getSession().createCriteria(ObjectGraphStorageValue.class).list();
    }

    /** {@inheritDoc} */
    @Override
    public ObjectGraphStorageValue get(String type, String key)
    {
        // uniqueResult gives null when no row matches; the unique key constraint keeps it from
        // finding two.
        return (ObjectGraphStorageValue) getSession().createCriteria(ObjectGraphStorageValue.class)
                .add(Restrictions.eq("key", key))
                .setCacheable(cacheable)
                .uniqueResult();
    }

    /** {@inheritDoc} */
    @Override
    public void remove(ObjectGraphStorageValue value)
    {
        // A null argument is ignored, so passing the result of a failed lookup is a no-op.
        if(null != value)
        {
            getSession().delete(value);
            getSession().flush();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void save(String key, String value)
    {
        // Looking up first lets an existing key be updated in place; inserting a second row would
        // violate the unique key constraint.
        ObjectGraphStorageValue item = get("", key);
        if(null == item)
        {
            item = new ObjectGraphStorageValue();
            item.setKey(key);
            item.setValue(value);
            getSession().save(item);
        }
        else
        {
            item.setValue(value);
            getSession().update(item);
        }

        // Flushing here writes the insert or update immediately, so constraint or column errors
        // are raised in this call.
        getSession().flush();
    }

    /**
     * Назначение параметра, можно ли кэшировать
     * запросы
     *
     * @param needCachable
     *            параметр определяющий,
     *            можно ли кэшировать запросы
     */
    @Override
    public void setCacheable(boolean needCachable)
    {
        this.cacheable = needCachable;
    }

    /**
     * Сессия с базой данных
     *
     * @return сессия
     */
    Session getSession()
    {
        // All calls in one context share this session, so a row saved earlier is visible to a
        // later get before commit.
        return sessionFactory.getCurrentSession();
    }

}

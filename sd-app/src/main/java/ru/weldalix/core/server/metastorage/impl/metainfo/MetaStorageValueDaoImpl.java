/*
 * Keeps a versioned history of StorageValue rows through Hibernate, using the current session of
 * the metastorage session factory, so callers must have a transaction-bound session. A type and
 * key may have many rows with different versions, and reads return the highest version, bounded by
 * the requested version where one is given. Writes update the newest row when it is already at or
 * above the target version, and insert a new row when it is older, which keeps older versions for
 * history lookups. Types added through setCacheable make single-key lookups use the query cache.
 */
package ru.weldalix.core.server.metastorage.impl.metainfo;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.StorageValue;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Реализация {@link MetaStorageValueDao}
 */
@Component("metaStorageValueDao")
public class MetaStorageValueDaoImpl implements MetaStorageValueDao
{
    /**
     * The descending version order makes the first row met for each key its newest one.
     */
    private static final String GET_ID_KEY_BY_TYPE_HQL =
            "select sv.id, sv.key from StorageValue sv where sv.type = :type order by sv.version desc";
    private static final String GET_VALUES_BY_IDS_HQL = "select sv from StorageValue sv where sv.id in (:ids)";
    /**
     * Combined with setMaxResults(1), this picks the newest row not above the bound.
     */
    private static final String GET_VALUE_BY_TYPE_KEY_VERSION_HQL =
            "select sv from StorageValue sv  where sv.type = :type and sv.key = :key and sv.version <= :version order by sv.version desc";
    private static final String QUERY_GET_BY_VERSION = "select sv from StorageValue sv where sv.version = :version";
    /**
     * Типы объектов, которые используют кэширование
     */
    private Set<String> cacheableTypes = Sets.newHashSet();

    @SuppressWarnings("unchecked")
    @Override
    public Collection<StorageValue> get(String type)
    {
        Query query = getSession().createQuery(GET_ID_KEY_BY_TYPE_HQL);
        query.setParameter("type", type);

        // результирующая коллекция с id записей
        Collection<Object[]> list = query.list();

        // keys.add returns false for a key already seen, so only the id of its highest version is
        // kept. Example: key a at id 10 version 3 and id 12 version 5 → only 12.
        Set<String> keys = Sets.newHashSet();
        List<Long> ids = Lists.newArrayList();
        for(Object[] obj : list)
        {
            String key = (String)obj[1];
            if(keys.add(key))
                ids.add((Long)obj[0]);
        }

        // The result is a set, so the version order of the first query is not kept.
        Set<StorageValue> resultCollection = Sets.newHashSet();
        // записи выбираются частями не более чем по 1000 идентификаторов
        for(List<Long> batch : Lists.partition(ids, 1000))
        {
            query = getSession().createQuery(GET_VALUES_BY_IDS_HQL);
            query.setParameterList("ids", batch);

            Collection<StorageValue> listBatch = query.list();
            resultCollection.addAll(listBatch);
        }

        return resultCollection;
    }

    @SuppressWarnings("unchecked")
    @Override
    public StorageValue get(String type, String key, Long version)
    {
        // A null version means no upper bound, so the newest row overall is returned.
        if(version == null)
            version = Long.MAX_VALUE;

        Query query = getSession().createQuery(GET_VALUE_BY_TYPE_KEY_VERSION_HQL);

        boolean cacheable = cacheableTypes.contains(type);
        query.setCacheable(cacheable);

        query.setMaxResults(1);

        query.setParameter("type", type);
        query.setParameter("key", key);
        query.setParameter("version", version);

        List<StorageValue> values = query.list();

        // Gives null when no row exists at or below the version.
        return Iterables.get(values, 0, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<StorageValue> getByVersion(Long version)
    {
        // Only rows with exactly this version are matched, not rows below it.
        String hql = QUERY_GET_BY_VERSION;
        Query query = getSession().createQuery(hql);

        boolean cacheable = cacheableTypes.contains(version);
        query.setCacheable(cacheable);

        query.setParameter("version", version);

        return query.list();
    }

    @Override
    public Map<String, StorageValue> getIndex(String type)
    {
        // The index holds the newest row per key, including rows whose value is null.
        Collection<StorageValue> values = get(type);

        Map<String, StorageValue> index = Maps.newHashMap();
        for(StorageValue sv : values)
            index.put(sv.getKey(), sv);

        return index;
    }

    @Override
    public void remove(String type, String key, Long version)
    {
        // Removal is only a save of a null value, so the row history is kept.
        save(type, key, null, version);
    }

    @Override
    public void save(String type, Map<String, String> values, Long version)
    {
        // An empty map returns at once, with no index query and no flush.
        if(values.isEmpty())
            return;

        Map<String, StorageValue> index = getIndex(type);
        for(Entry<String, String> entry : values.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();

            StorageValue item = index.get(key);
            // Example: the newest row has version 4 and the target is 5 → a new row at 5 is
            // inserted; if the newest row is already at 5, it is overwritten.
            if(item == null || item.getVersion() < version)
            {
                item = new StorageValue();
                item.setKey(key);
                item.setType(type);
                item.setVersion(version);
            }
            item.setValue(value);
            getSession().saveOrUpdate(item);
        }

        // One flush after the whole batch writes all the rows.
        getSession().flush();
    }

    @Override
    public void save(String type, String key, String value, Long version)
    {
        StorageValue item = get(type, key, version);
        // Unlike the batch save, an equal value writes nothing; the compared row is the newest one
        // at or below version, not the newest overall.
        if(item == null || !ObjectUtils.equals(item.getValue(), value))
        {
            if(item == null || item.getVersion() < version)
            {
                item = new StorageValue();
                item.setKey(key);
                item.setType(type);
                item.setVersion(version);
            }
            item.setValue(value);

            getSession().saveOrUpdate(item);
            getSession().flush();
        }
    }

    @Override
    public void setCacheable(String type)
    {
        cacheableTypes.add(type);
    }

    @SuppressWarnings("unchecked")
    long getMaxVersion()
    {
        List<Long> versions = (List<Long>)getSession().createCriteria(StorageValue.class).setProjection(
                Projections.max("version")).setCacheable(true).list();

        // Highest version over all rows, or 0 for an empty table.
        return versions.isEmpty() || versions.get(0) == null ? 0 : versions.get(0).longValue();
    }

    Session getSession()
    {
        // getCurrentSession needs a session bound to the running transaction.
        return sessionFactory.getCurrentSession();
    }

    @Inject
    @Named("metastorageSessionFactory")
    private SessionFactory sessionFactory;
}

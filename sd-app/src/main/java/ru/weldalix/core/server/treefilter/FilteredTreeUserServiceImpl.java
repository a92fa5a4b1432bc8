/*
 * Tracks, per attribute, which users are using it and when each user last accessed it. Both kinds
 * of entry live in one injected cache, told apart by map keys that carry a region name. Every call
 * reads the current login from the Spring context. Only changes to the user set run under the
 * per-attribute lock; timestamp reads and writes take no lock.
 */
package ru.weldalix.core.server.treefilter;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.locks.Lock;

import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Имплементация управления информацией о поведении пользователей в кеше. Хранит временные отметки обращения
 * пользователей к атрибуту, и их состояние (подписан на атрибут, нет).
 */
@Component
public class FilteredTreeUserServiceImpl implements FilteredTreeUserService
{
    @Inject
    @Named(FilteredTreeConstants.FILTERED_TREE_CACHE)
    private CacheImpl<Object, Object> cache;

    @Inject
    private SpringContext context;

    @Inject
    private FilteredTreeLockService locks;

    @Override
    public int countUsing(AttributeFqn attrFqn)
    {
        // This key holds only the region and the attribute, so all users share one login set per
        // attribute.
        HashMap<String, Object> key = getUsingCacheKey(attrFqn);
        @SuppressWarnings("unchecked")
        HashSet<String> set = (HashSet<String>)cache.get(key);
        // A missing entry means no users, so the count is 0.
        return set == null ? 0 : set.size();
    }

    @Override
    public long getUserTimestamp(AttributeFqn attrFqn)
    {
        HashMap<String, Object> key = getTimestampsCacheKey(attrFqn);
        Long timestamp = (Long)cache.get(key);
        // On this user's first access the current time is written to the cache and returned, so
        // even this read can write.
        return timestamp != null ? timestamp : updateUserTimestamp(attrFqn);
    }

    @Override
    public void setUserUsing(AttributeFqn attrFqn, boolean using)
    {
        String login = context.getCurrentUserLogin();
        HashMap<String, Object> key = getUsingCacheKey(attrFqn);
        Lock lock = locks.getLock(attrFqn);
        lock.lock();
        try
        {
            @SuppressWarnings("unchecked")
            HashSet<String> old = (HashSet<String>)cache.get(key);
            // Copies the stored set instead of changing it in place, so the cached value is only
            // ever replaced as a whole by put.
            HashSet<String> newSet = old == null ? Sets.<String> newHashSet() : Sets.newHashSet(old);
            if (using)
            {
                newSet.add(login);
            }
            else
            {
                newSet.remove(login);
            }
            // Skips the put when nothing changed, for example when adding a login that is already
            // present or removing one that is absent.
            if (!ObjectUtils.equals(old, newSet))
            {
                cache.put(key, newSet);
            }
        }
        finally
        {
            // Unlocking in finally releases the lock even when a cache call throws.
            lock.unlock();
        }
    }

    @Override
    public long updateUserTimestamp(AttributeFqn attrFqn)
    {
        HashMap<String, Object> key = getTimestampsCacheKey(attrFqn);
        long result = System.currentTimeMillis();
        cache.put(key, result);
        return result;
    }

    private HashMap<String, Object> getTimestampsCacheKey(AttributeFqn attrFqn)
    {
        HashMap<String, Object> key = Maps.newHashMap();
        key.put(FilteredTreeConstants.REGION_PROPERTY, FilteredTreeConstants.FILTERED_TREE_TIMESTAMPS_CACHE);
        // Including the login gives each user a separate timestamp for each attribute.
        key.put(FilteredTreeConstants.CURRENT_USER_LOGIN_PROPERTY, context.getCurrentUserLogin());
        key.put(FilteredTreeConstants.ATTRIBUTE_FQN_PROPERTY, attrFqn);
        return key;
    }

    private HashMap<String, Object> getUsingCacheKey(AttributeFqn attrFqn)
    {
        HashMap<String, Object> key = Maps.newHashMap();
        key.put(FilteredTreeConstants.REGION_PROPERTY, FilteredTreeConstants.FILTERED_TREE_USING_CACHE);
        key.put(FilteredTreeConstants.ATTRIBUTE_FQN_PROPERTY, attrFqn);
        return key;
    }
}

/*
 * Adapts an Infinispan cache to Guava's LoadingCache, so Guava-based callers can use a clustered
 * or transactional store. Reads go straight to the Infinispan cache. Loading first reads, and on a
 * miss calls the loader, stores the result and reads it back. Exceptions from loading are logged
 * and turned into null results instead of being thrown. Without a loader, get only returns what is
 * already stored.
 */
package ru.weldalix.core.server.cache;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.CacheStats;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

import org.infinispan.Cache;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfinispanCacheWrapper<K, V> implements LoadingCache<K, V>
{
    private static final Logger logger = LoggerFactory.getLogger(InfinispanCacheWrapper.class);

    private Cache<K, V> cache;
    private CacheLoader<K, V> loader;

    public InfinispanCacheWrapper(final Cache<K, V> cache)
    {
        this.cache = cache;
    }

    public InfinispanCacheWrapper(final Cache<K, V> cache, final CacheLoader<K, V> loader)
    {
        this(cache);
        this.loader = loader;
    }

    @Override
    public V apply(final K key)
    {
        return getUnchecked(key);
    }

    /**
     * Returns the Infinispan cache itself, so changes made through the map are changes to the
     * cache.
     */
    @Override
    public ConcurrentMap<K, V> asMap()
    {
        return cache;
    }

    /**
     * Drops every entry, the same as invalidateAll.
     */
    @Override
    public void cleanUp()
    {
        cache.clear();
    }

    @Override
    public V get(final K key) throws ExecutionException
    {
        if (loader == null)
        {
            // With no loader, a miss returns null instead of loading.
            return getIfPresent(key);
        }

        try
        {
            return getOrLoad(key, loader);
        }
        catch (final Exception e)
        {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The Callable is adapted to a one-off CacheLoader so that both get variants share getOrLoad.
     */
    @Override
    public V get(final K key, final Callable<? extends V> valueLoader)
    {
        Preconditions.checkNotNull(valueLoader);

        try
        {
            return getOrLoad(key, new CacheLoader<K, V>()
            {

                @Override
                public V load(final K key) throws Exception
                {
                    return valueLoader.call();
                }
            });
        }
        catch (final Exception e)
        {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * ImmutableMap.Builder rejects null values and duplicate keys, so a key whose get returns
     * null, or a key listed twice, makes this throw. getAllPresent instead deduplicates and skips
     * nulls.
     */
    @Override
    public ImmutableMap<K, V> getAll(final Iterable<? extends K> keys) throws ExecutionException
    {
        final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();
        for (final K key : keys)
        {
            builder.put(key, get(key));
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImmutableMap<K, V> getAllPresent(final Iterable<?> keys)
    {
        final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();
        // Sets.newHashSet drops repeated keys before lookup, so the builder never sees a key
        // twice.
        for (final Object key : Sets.newHashSet(keys))
        {
            final V value = getIfPresent(key);
            if (value != null)
            {
                builder.put((K)key, value);
            }
        }
        return builder.build();
    }

    @Override
    public V getIfPresent(final Object key)
    {
        return cache.get(key);
    }

    @Override
    public V getUnchecked(final K key)
    {
        try
        {
            return get(key);
        }
        catch (final ExecutionException e)
        {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void invalidate(final Object key)
    {
        cache.remove(key);
    }

    @Override
    public void invalidateAll()
    {
        cache.clear();
    }

    @Override
    public void invalidateAll(final Iterable<?> keys)
    {
        for (final Object key : keys)
        {
            invalidate(key);
        }
    }

    @Override
    public void put(final K key, final V value)
    {
        cache.put(key, value);
    }

    @Override
    public void putAll(final Map<? extends K, ? extends V> m)
    {
        cache.putAll(m);
    }

    /**
     * Reloads even when a value is present. If no loader was given at construction, calling load
     * on null fails and the error is only logged.
     */
    @Override
    public void refresh(final K key)
    {
        try
        {
            storeValue(key, loader);
        }
        catch (final Exception e)
        {
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    public long size()
    {
        return cache.size();
    }

    @Override
    @Deprecated
    public CacheStats stats()
    {
        // Returns all-zero counters, because the wrapper keeps no statistics.
        return new CacheStats(0, 0, 0, 0, 0, 0);
    }

    /**
     * The check and the store are separate steps, so callers that miss the same key at the same
     * time may each run the loader. The later put wins, and storeValue logs the replacement at
     * debug level.
     */
    private V getOrLoad(final K key, final CacheLoader<K, V> loader) throws Exception
    {
        final V value = getIfPresent(key);
        if (value != null)
        {
            return value;
        }
        storeValue(key, loader);
        return cache.get(key);
    }

    private void storeValue(final K key, final CacheLoader<K, V> loader) throws Exception
    {
        final V value = loader.load(key);
        final V oldValue = cache.put(key, value);
        if (oldValue != null)
        {
            logger.debug("[" + cache.getName() + "] replaced value with key [" + key + "].");
        }
    }
}

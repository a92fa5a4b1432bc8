/*
 * Collects cache settings through chained calls and hands itself to the Spring bean named
 * "WeldalixCacheBuilder", which reads them back through the getters to make either a Guava cache
 * or an Infinispan-backed one. Each setter changes this object and returns it, so the whole chain
 * and the service that receives it share one builder. Numeric settings start at -1, which the
 * service treats as unset and skips. isCluster starts null, which tells the service to fall back
 * to the application-wide cluster flag.
 */
package ru.weldalix.core.server.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.TimeUnit;

import org.infinispan.configuration.cache.CacheMode;

import ru.weldalix.core.server.SpringContext;

/**
 * Fluent settings holder for a cache; build() hands it to the "WeldalixCacheBuilder" bean, which
 * chooses a Guava or Infinispan cache from these settings.
 */
public class CacheBuilder
{
    public static CacheBuilder newBuilder(final String cacheName)
    {
        return new CacheBuilder(cacheName);
    }

    /**
     * Used only when the service builds an Infinispan cache. The service overwrites it with LOCAL
     * for a transactional cache that is not clustered.
     */
    private CacheMode cacheMode = CacheMode.REPL_SYNC;

    private String cacheName;
    private long expireAfterWriteTime = -1;
    private TimeUnit expireAfterWriteUnit;
    private long expireAfterAccessTime = -1;
    private TimeUnit expireAfterAccessUnit;

    private int maxEntries = -1;

    private int maxOwners = -1;

    /**
     * Boxed so that null can mean "not chosen": the service then asks the Spring context whether
     * the application runs in a cluster.
     */
    private Boolean isCluster = null;

    private boolean isTransactional;

    public CacheBuilder(final String cacheName)
    {
        this.cacheName = cacheName;
    }

    public <K, V> Cache<K, V> build()
    {
        // The service is looked up on every call, so the Spring context must be started before any
        // cache is built.
        final CacheBuilderService cacheBuilder = (CacheBuilderService)SpringContext.getInstance()
                .getBean("WeldalixCacheBuilder");
        return cacheBuilder.build(this);
    }

    public <K, V> LoadingCache<K, V> build(final CacheLoader<K, V> loader)
    {
        final CacheBuilderService cacheBuilder = (CacheBuilderService)SpringContext.getInstance()
                .getBean("WeldalixCacheBuilder");
        return cacheBuilder.build(this, loader);
    }

    public CacheBuilder clustered(final boolean isCluster)
    {
        this.isCluster = isCluster;
        return this;
    }

    public CacheBuilder clusterMode(final CacheMode mode)
    {
        this.cacheMode = mode;
        return this;
    }

    public CacheBuilder expireAfterAccess(final long time, final TimeUnit timeUnit)
    {
        expireAfterAccessTime = time;
        expireAfterAccessUnit = timeUnit;
        return this;
    }

    public CacheBuilder expireAfterWrite(final long time, final TimeUnit timeUnit)
    {
        expireAfterWriteTime = time;
        expireAfterWriteUnit = timeUnit;
        return this;
    }

    public CacheMode getCacheMode()
    {
        return cacheMode;
    }

    public String getCacheName()
    {
        return cacheName;
    }

    public long getExpireAfterAccessTime()
    {
        return expireAfterAccessTime;
    }

    public TimeUnit getExpireAfterAccessUnit()
    {
        return expireAfterAccessUnit;
    }

    public long getExpireAfterWriteTime()
    {
        return expireAfterWriteTime;
    }

    public TimeUnit getExpireAfterWriteUnit()
    {
        return expireAfterWriteUnit;
    }

    public int getMaxEntries()
    {
        return maxEntries;
    }

    public int getMaxOwners()
    {
        return maxOwners;
    }

    public Boolean isCluster()
    {
        return isCluster;
    }

    public boolean isTransactional()
    {
        return isTransactional;
    }

    public CacheBuilder maximumSize(final int maxEntries)
    {
        this.maxEntries = maxEntries;
        return this;
    }

    /**
     * The count is stored in maxOwners and passed as numOwners to Infinispan hashing. The Guava
     * path ignores it.
     */
    public CacheBuilder minOwners(final int minOwners)
    {
        maxOwners = minOwners;
        return this;
    }

    public CacheBuilder transactional(final boolean isTransactional)
    {
        this.isTransactional = isTransactional;
        return this;
    }
}

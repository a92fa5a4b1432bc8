/*
 * Turns a filled CacheBuilder into a cache. A clustered or transactional cache becomes an
 * Infinispan cache wrapped as a Guava LoadingCache, and any other becomes a plain Guava cache.
 * Clustering is taken from the builder if it was set, otherwise from the injected Spring context.
 * Settings equal to -1 are left out of both configurations, so the library defaults apply to them.
 * Infinispan configurations are registered by cache name on the shared manager, and a name that is
 * already registered is reused as it stands.
 */
package ru.weldalix.core.server.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import javax.inject.Inject;

import org.infinispan.configuration.cache.CacheMode;
import org.infinispan.configuration.cache.ConfigurationBuilder;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.transaction.TransactionMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.InfinispanCacheManager;
import ru.weldalix.core.server.SpringContext;

@Component("WeldalixCacheBuilder")
public class CacheBuilderService
{
    private static Logger logger = LoggerFactory.getLogger(CacheBuilderService.class);

    @Inject
    InfinispanCacheManager cacheManager;

    @Inject
    SpringContext springContext;

    public <K, V> Cache<K, V> build(CacheBuilder builder)
    {
        if (isClustered(builder))
        {
            return buildInfinispanCache(builder, null);
        }

        if (!builder.isTransactional())
        {
            return buildSimpleGoogleCache(builder);
        }
        else
        {
            // Sets LOCAL on the caller's own builder, since clusterMode returns the same object.
            // The Infinispan cache built next is therefore transactional but not replicated.
            builder = builder.clusterMode(CacheMode.LOCAL);
            return buildInfinispanCache(builder, null);
        }
    }

    public <K, V> LoadingCache<K, V> build(CacheBuilder builder, CacheLoader<K, V> loader)
    {
        if (isClustered(builder))
        {
            return buildInfinispanCache(builder, loader);
        }

        if (!builder.isTransactional())
        {
            return buildSimpleLoadedGoogleCache(builder, loader);
        }
        else
        {
            builder = builder.clusterMode(CacheMode.LOCAL);
            return buildInfinispanCache(builder, loader);
        }
    }

    /**
     * loader is null when called from the build overload without a loader, and the wrapper then
     * returns only values that are already stored.
     */
    private <K, V> LoadingCache<K, V> buildInfinispanCache(CacheBuilder configuration, CacheLoader loader)
    {
        final DefaultCacheManager manager = cacheManager.getManager();

        // Settings are applied only the first time a name is seen. A later builder with the same
        // name gets the earlier configuration, and its own settings are ignored, as the log line
        // in the else branch reports.
        if (manager.getCacheConfiguration(configuration.getCacheName()) == null)
        {
            logger.info("Build infinispan cache [" + configuration.getCacheName() + "]");
            ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
            configurationBuilder.clustering().cacheMode(configuration.getCacheMode());

            if (notDefault(configuration.getMaxOwners()))
            {
                configurationBuilder.clustering().hash().numOwners(configuration.getMaxOwners());
            }

            if (notDefault(configuration.getMaxEntries()))
            {
                configurationBuilder.eviction().maxEntries(configuration.getMaxEntries());
            }

            if (notDefault(configuration.getExpireAfterWriteTime()))
            {
                configurationBuilder.expiration().lifespan(configuration.getExpireAfterWriteTime(),
                        configuration.getExpireAfterWriteUnit());
            }

            // Write expiry maps to Infinispan lifespan and access expiry maps to maxIdle, and both
            // may be set at once.
            if (notDefault(configuration.getExpireAfterAccessTime()))
            {
                configurationBuilder.expiration().maxIdle(configuration.getExpireAfterAccessTime(),
                        configuration.getExpireAfterAccessUnit());
            }

            if (configuration.isTransactional())
            {
                configurationBuilder.transaction().transactionMode(TransactionMode.TRANSACTIONAL);
            }

            manager.defineConfiguration(configuration.getCacheName(), configurationBuilder.build());
        }
        else
        {
            logger.info("Using already defined infinispan cache [" + configuration.getCacheName() + "]");
        }

        // getCache gives the cache registered under this name. A new wrapper is made on every
        // call, but all wrappers for one name share that one cache.
        return new InfinispanCacheWrapper<>(
            manager.getCache(configuration.getCacheName()), loader);
    }

    private <K, V> Cache<K, V> buildSimpleGoogleCache(CacheBuilder configuration)
    {
        final com.google.common.cache.CacheBuilder<Object, Object> cacheBuilder = initBuilder(configuration);
        return cacheBuilder.build();
    }

    private <K, V> LoadingCache<K, V> buildSimpleLoadedGoogleCache(CacheBuilder configuration,
        CacheLoader<K, V> loader)
    {
        final com.google.common.cache.CacheBuilder<Object, Object> cacheBuilder = initBuilder(configuration);
        return cacheBuilder.build(loader);
    }

    /**
     * Shared by both Guava paths. The Object,Object builder is narrowed to K,V by the generic
     * build calls.
     */
    private com.google.common.cache.CacheBuilder<Object, Object> initBuilder(CacheBuilder configuration)
    {
        logger.info("Build simple cache [" + configuration.getCacheName() + "]");
        final com.google.common.cache.CacheBuilder<Object, Object> cacheBuilder = com.google.common.cache.CacheBuilder
                .newBuilder();

        if (notDefault(configuration.getMaxEntries()))
        {
            cacheBuilder.maximumSize(configuration.getMaxEntries());
        }

        if (notDefault(configuration.getExpireAfterWriteTime()))
        {
            cacheBuilder.expireAfterWrite(configuration.getExpireAfterWriteTime(),
                configuration.getExpireAfterWriteUnit());
        }

        if (notDefault(configuration.getExpireAfterAccessTime()))
        {
            cacheBuilder.expireAfterAccess(configuration.getExpireAfterAccessTime(),
                configuration.getExpireAfterAccessUnit());
        }
        return cacheBuilder;
    }

    private boolean isClustered(CacheBuilder builder)
    {
        // Example: clustered(false) gives false even when running in a cluster, while a builder on
        // which clustered was never called gets springContext.isCluster().
        return builder.isCluster() == null ? springContext.isCluster() : builder.isCluster().booleanValue();
    }

    /**
     * -1 is the unset marker for every numeric CacheBuilder field, so this check serves entry
     * counts, owner counts and expiry times alike. A value of 0 counts as set.
     */
    private boolean notDefault(long maxEntries)
    {
        return maxEntries != -1;
    }
}

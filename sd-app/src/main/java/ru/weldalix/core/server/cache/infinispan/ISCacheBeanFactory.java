/*
 * Spring factory bean that builds the shared cache adapter. After injection, init takes the
 * "globalCache" Infinispan cache, attaches the event logger only when the application runs as a
 * cluster, and wraps the cache in a tree cache. getObject wraps that tree cache in an
 * ISCacheAdapter, and destroy stops it on shutdown.
 */
package ru.weldalix.core.server.cache.infinispan;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.infinispan.Cache;
import org.infinispan.tree.TreeCache;
import org.infinispan.tree.TreeCacheFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.InfinispanCacheManager;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cache.CacheAdapter;

/**
 * Фабрика для создания кэша InfiniSpan
 */
@Component("jbCache")
public class ISCacheBeanFactory implements FactoryBean<CacheAdapter>
{
    @Inject
    SpringContext springContext;

    @Inject
    private InfinispanCacheManager cacheManager;

    private TreeCache<String, Object> treeCache;

    @PreDestroy
    public void destroy()
    {
        if(null != treeCache)
        {
            treeCache.stop();
        }
    }

    @Override
    public CacheAdapter getObject() throws Exception
    {
        // Returns null until init has built the tree cache; because the bean is a singleton,
        // Spring keeps the first adapter returned.
        return treeCache != null ? new ISCacheAdapter(treeCache) : null;
    }

    @Override
    public Class<?> getObjectType()
    {
        return CacheAdapter.class;
    }

    @PostConstruct
    public void init() throws IOException
    {
        Cache<String, Object> cache = cacheManager.getManager().getCache("globalCache");

        if(this.springContext.isCluster())
        {
            cache.addListener(new ISCacheLogger());
        }

        treeCache = new TreeCacheFactory().createTreeCache(cache);

    }

    @Override
    public boolean isSingleton()
    {
        return true;
    }
}

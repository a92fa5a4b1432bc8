/*
 * Spring factory bean for the node-local cache adapter. init wraps the "localCache" Infinispan
 * cache in a tree cache with no event listener. getObject wraps that tree cache in an
 * ISCacheAdapter, and destroy stops the tree cache.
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
import ru.weldalix.core.server.cache.CacheAdapter;

/**
 * Фабрика для создания локального кэша InfiniSpan
 */
@Component("jbCacheLocal")
public class ISLocalCacheBeanFactory implements FactoryBean<CacheAdapter>
{
    private TreeCache<String, Object> treeCache;

    @Inject
    private InfinispanCacheManager cacheManager;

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
        // Null is returned when init has not yet run.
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
        Cache<String, Object> cache = cacheManager.getManager().getCache("localCache");
        treeCache = new TreeCacheFactory().createTreeCache(cache);
    }

    @Override
    public boolean isSingleton()
    {
        return true;
    }

    /**
     * Lets the manager be supplied without injection; it has to be set before init, which reads
     * it.
     */
    public void setCacheManager(InfinispanCacheManager cacheManager)
    {
        this.cacheManager = cacheManager;
    }
}

/*
 * Size-bounded map from a class to its parent class, used by the licensing policy lookup. A
 * missing parent is stored as NULL_OBJECT, so callers check contains() before get() to tell a
 * cached root apart from an absent entry.
 */
package ru.weldalix.core.server.license;

import java.util.concurrent.ConcurrentMap;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Кэш иерархии классов для полиси лицензирования.
 */
@Component
public class LicensingPolicyHierarchyCacheImpl implements LicensingPolicyHierarchyCache
{
    private static final String LICENSING_POLICY_HIERARCHY_CACHE_NAME = "LicensingPolicyHierarchyCache";
    private static final int CACHE_SIZE = 500;
    private ConcurrentMap<ClassFqn, ClassFqn> hierarchyCache;

    /** {@inheritDoc} */
    @Override
    public void cleanCache()
    {
        hierarchyCache.clear();
    }

    /** {@inheritDoc} */
    @Override
    public boolean contains(ClassFqn fqn)
    {
        return hierarchyCache.containsKey(fqn);
    }

    /** {@inheritDoc} */
    @Override
    public ClassFqn get(ClassFqn classFqn)
    {
        return hierarchyCache.get(classFqn);
    }

    /**
     * Must run before any other method, since hierarchyCache stays null until then; the cache is
     * limited to CACHE_SIZE (500) entries.
     */
    @PostConstruct
    public void init()
    {
        hierarchyCache = CacheBuilder.newBuilder(LICENSING_POLICY_HIERARCHY_CACHE_NAME).maximumSize(CACHE_SIZE)
                .<ClassFqn, ClassFqn> build().asMap();
    }

    /** {@inheritDoc} */
    @Override
    public void put(ClassFqn classFqn, ClassFqn foundClassFqn)
    {
        hierarchyCache.put(classFqn, foundClassFqn != null ? foundClassFqn : NULL_OBJECT);
    }
}

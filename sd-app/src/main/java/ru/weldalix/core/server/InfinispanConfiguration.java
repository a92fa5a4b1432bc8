/*
 * Publishes named Infinispan caches as Spring beans. Each bean method asks the injected
 * InfinispanCacheManager for its underlying manager and fetches a cache by one of the name
 * constants below. It then casts that cache to CacheImpl<Object, Object>. Each bean is registered
 * under the same string it looks up, so a consumer that injects by one of these constants as a
 * qualifier receives the cache of that name.
 */
package ru.weldalix.core.server;

import java.io.IOException;

import javax.inject.Inject;

import org.infinispan.CacheImpl;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Кофигурация для кэшей
 */
@Configuration
public class InfinispanConfiguration
{
    /**
     * Cache names here have to match cache names known to the cache manager, since every bean
     * looks its cache up by the same string.
     */
    public static final String ONE_HOUR_CACHE = "oneHourExpiration";
    public static final String FILTERED_TREE_CACHE = "filteredTreeCache";
    public static final String FILTERED_LIST_CACHE = "filteredListCache";
    public static final String REPORTS_RESOURCES_CACHE = "reportsResourcesCache";
    /**
     * The constant's name and its string value differ in wording; both the bean and the cache
     * lookup use the value, not the constant's name.
     */
    public static final String ADVLIST_EXPORT_CRITERIAS_CACHE = "advlistexportCache";
    public static final String POSSIBLE_RESPONSIBLES_CACHE = "possibleResponsiblesCache";
    public static final String AGREEMENT_SERVICE_CACHE = "agreementServiceCache";
    public static final String REPORTS_CACHE = "reportsCache";
    public static final String GLOBAL_CACHE = "globalCache";
    public static final String LOCAL_CACHE = "localCache";
    public static final String SCRIPT_INFO_CACHE = "scriptInfoCache";
    public static final String METAINFO_VERSION_CACHE = "metainfoVersionCache";

    /**
     * Field injection means every bean method relies on Spring having filled this before the
     * method runs, since each one dereferences it at once.
     */
    @Inject
    private InfinispanCacheManager cacheManager;

    /**
     * The bean name and the looked-up cache name are one constant, so renaming it changes both the
     * qualifier consumers use and the cache that is fetched.
     */
    @Bean(name = FILTERED_LIST_CACHE)
    @SuppressWarnings("unchecked")
    public CacheImpl<Object, Object> getListCache() throws IOException
    {
        // The cast is unchecked, hence the suppression; if getCache returns an object that is not
        // a CacheImpl, bean creation fails with ClassCastException.
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(FILTERED_LIST_CACHE);
    }

    @Bean(name = FILTERED_TREE_CACHE)
    @SuppressWarnings("unchecked")
    public CacheImpl<Object, Object> getTreeCache() throws IOException
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(FILTERED_TREE_CACHE);
    }

    @Bean(name = AGREEMENT_SERVICE_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> agreementServiceCache() throws IOException
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(AGREEMENT_SERVICE_CACHE);
    }

    /**
     * Unlike the other bean methods, this one and reportsCache declare no IOException.
     */
    @Bean(name = ADVLIST_EXPORT_CRITERIAS_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> getAdvlistExportParamsCache()
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(ADVLIST_EXPORT_CRITERIAS_CACHE);
    }

    @Bean(name = ONE_HOUR_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> getOneHourCache() throws IOException
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(ONE_HOUR_CACHE);
    }

    @Bean(name = LOCAL_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> localCache() throws IOException
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(LOCAL_CACHE);
    }

    @Bean(name = POSSIBLE_RESPONSIBLES_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> possibleResponsiblesCache() throws IOException
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(POSSIBLE_RESPONSIBLES_CACHE);
    }

    /**
     * Кэши отчетов - в памяти, без файлового хранилища: хранилище пишет записи маршаллером JBoss Marshalling
     * River, который Infinispan 6 берет версии 1.4, а она на JDK 9 и новее не запускается ("No standard field
     * found for reverse order comparator!"). Хранилище очищалось при каждом запуске, а без вытеснения записи и
     * так все держатся в памяти
     */
    @Bean(name = REPORTS_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> reportsCache()
    {
        // Nothing in this method sets up storage; the cache behaves as the manager defines it
        // under REPORTS_CACHE.
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(REPORTS_CACHE);
    }

    @Bean(name = REPORTS_RESOURCES_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> reportsResourcesCache() throws IOException
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(REPORTS_RESOURCES_CACHE);
    }

    @Bean(name = SCRIPT_INFO_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> scriptInfoCache() throws IOException
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(SCRIPT_INFO_CACHE);
    }
}

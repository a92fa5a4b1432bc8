package ru.weldalix.core.server;

import java.io.IOException;

import javax.inject.Inject;

import org.infinispan.CacheImpl;
import org.infinispan.configuration.cache.ConfigurationBuilder;
import org.infinispan.configuration.cache.SingleFileStoreConfigurationBuilder;
import org.springframework.beans.factory.annotation.Value;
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
    public static final String ADVLIST_EXPORT_CRITERIAS_CACHE = "advlistexportCache";
    public static final String POSSIBLE_RESPONSIBLES_CACHE = "possibleResponsiblesCache";
    public static final String AGREEMENT_SERVICE_CACHE = "agreementServiceCache";
    public static final String REPORTS_CACHE = "reportsCache";
    public static final String GLOBAL_CACHE = "globalCache";
    public static final String LOCAL_CACHE = "localCache";
    public static final String SCRIPT_INFO_CACHE = "scriptInfoCache";
    public static final String METAINFO_VERSION_CACHE = "metainfoVersionCache";

    private static final boolean IS_TESTING_ENVIRONMENT = Boolean.valueOf(System.getProperty("testing.environment"));
    /**
     * Upper limit on entries held by the reports cache file store.
     */
    private static int REPORTS_CACHE_MAX_ENTRIES = 1000;

    @Inject
    private InfinispanCacheManager cacheManager;

    @Value("${data.dir}/reportResources")
    private String dir;

    @Value("${data.dir}/reportsCache")
    private String reportsLocation;

    @Bean(name = FILTERED_LIST_CACHE)
    @SuppressWarnings("unchecked")
    public CacheImpl<Object, Object> getListCache() throws IOException
    {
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

    @Bean(name = REPORTS_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> reportsCache()
    {
        // Adds a single-file store only when the configuration has no store of its own, so a store
        // defined elsewhere is kept as it is.
        org.infinispan.configuration.cache.Configuration configuration = cacheManager.getManager().getCacheConfiguration(REPORTS_CACHE);
        if(configuration.persistence().stores().isEmpty())
        {
            // In a testing environment the directory gets a millisecond suffix, so runs that start
            // in different milliseconds do not share one store directory.
            String reportsFileStoreLocation = IS_TESTING_ENVIRONMENT ? reportsLocation + System.currentTimeMillis() : reportsLocation;
            // The builder starts from a copy of the existing configuration, so every setting but
            // the added store carries over.
            ConfigurationBuilder builder = new ConfigurationBuilder().read(configuration);
            ((SingleFileStoreConfigurationBuilder)(Object)builder.persistence().addSingleFileStore().location(reportsFileStoreLocation).purgeOnStartup(true)).maxEntries(REPORTS_CACHE_MAX_ENTRIES);
            // The redefined configuration has to be registered before getCache below, or the cache
            // would start without the file store.
            cacheManager.getManager().defineConfiguration(REPORTS_CACHE, builder.build());
        }
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(REPORTS_CACHE);
    }

    @Bean(name = REPORTS_RESOURCES_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> reportsResourcesCache() throws IOException
    {
        org.infinispan.configuration.cache.Configuration cacheConfiguration = cacheManager.getManager().getCacheConfiguration(REPORTS_RESOURCES_CACHE);
        // Same rule as the reports cache: a file store is added only when none is configured, and
        // it is emptied on startup.
        if(cacheConfiguration.persistence().stores().isEmpty())
        {
            // For tests the resources directory gets a timestamp suffix, e.g.
            // reportResources1700000000000, keeping test runs apart.
            String reportsCacheFileStoreLocation = IS_TESTING_ENVIRONMENT ? dir + System.currentTimeMillis() : dir;
            ConfigurationBuilder builder = new ConfigurationBuilder().read(cacheConfiguration);
            builder.persistence().addSingleFileStore().location(reportsCacheFileStoreLocation).purgeOnStartup(true);
            cacheManager.getManager().defineConfiguration(REPORTS_RESOURCES_CACHE, builder.build());
        }
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(REPORTS_RESOURCES_CACHE);
    }

    @Bean(name = SCRIPT_INFO_CACHE)
    @SuppressWarnings("unchecked")
    CacheImpl<Object, Object> scriptInfoCache() throws IOException
    {
        return (CacheImpl<Object, Object>)cacheManager.getManager().getCache(SCRIPT_INFO_CACHE);
    }
}

/*
 * Keeps each user's favorite pages in a cluster cache keyed by user UUID, and sends every add and
 * remove to the database through FavoritesStorageService first. At startup, init goes through
 * cluster synchronization, and only when no node has initialized yet does it set up the cache
 * property and fill it with every author's pages from storage. Reads never query the database;
 * they return the cached map for the current user or the given author, so get calls see data only
 * after the cache has been loaded.
 */
package ru.weldalix.core.server.metastorage.impl.favorites;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.shared.favorites.FavoritesPage;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

@Component("favoriteService")
public class FavoritesServiceImpl implements FavoritesService, HasCacheNodeAdapter<HierarchicalCacheNodeAdapter>,
        ClusterInitializationService
{
    private final static String FAVORITES_STORAGE_SERVICE = "favoritesStorageService";
    private final static String FAVORITES_STORAGE = "favoritesStorage";
    @Inject
    SpringContext springContext;
    @Inject
    ClusterServiceSynchronization initSync;
    @Inject
    FavoritesStorageService storageService;
    @Inject
    EmployeeDao<Employee> employeeDAO;
    @Inject
    SuperUserDetailsService superUserService;
    /**
     * Cache node for all favorites; its FAVORITES_STORAGE multi-property maps a user UUID to that
     * user's map from page ID to page.
     */
    private HierarchicalCacheNodeAdapter cacheNode;

    @Inject
    public FavoritesServiceImpl(@Named("jbCache") CacheAdapter metainfo)
    {
        // Created once in the constructor as a root-level child named FAVORITES_STORAGE_SERVICE,
        // before any injected field is set.
        this.cacheNode = metainfo.createRootChild(FAVORITES_STORAGE_SERVICE);
    }

    @Override
    public long addFavorite(String value, String title, boolean isOperator)
    {
        // Storage is written first with ID 0, so a new row is made unless the current user already
        // has a page with the same URL, in which case that row's ID comes back and no row is
        // added.
        long id = storageService.save(value, title, 0, isOperator);
        @SuppressWarnings("unchecked")
        Map<Long, FavoritesPage> favorites = (Map<Long, FavoritesPage>)cacheNode.getMultiProperty(FAVORITES_STORAGE,
                getCurrentUserUuid());
        if (favorites == null)
        {
            favorites = new HashMap<Long, FavoritesPage>();
        }
        // Keyed by the ID storage returned, so adding a URL already stored as ID 17 replaces cache
        // entry 17 instead of adding a second entry.
        favorites.put(id, new FavoritesPage(id, title, value));
        // Written back under the user's key, so the cache holds the updated map whether or not the
        // read returned the cached instance itself.
        cacheNode.putMultiProperty(FAVORITES_STORAGE, getCurrentUserUuid(), favorites);
        return id;
    }

    @Override
    public FavoritesPage get(long id)
    {
        @SuppressWarnings("unchecked")
        Map<Long, FavoritesPage> favorites = (Map<Long, FavoritesPage>)cacheNode.getMultiProperty(FAVORITES_STORAGE,
                getCurrentUserUuid());
        return favorites.get(id);
    }

    @Override
    public Collection<FavoritesPage> get(String authorUuid)
    {
        @SuppressWarnings("unchecked")
        Map<Long, FavoritesPage> favorites = (Map<Long, FavoritesPage>)cacheNode.getMultiProperty(FAVORITES_STORAGE,
                authorUuid);
        // As in getForCurrentUserIsAutor, an author with no cache entry gives an empty result.
        return favorites == null ? Collections.emptyList() : favorites.values();
    }

    @Override
    public HierarchicalCacheNodeAdapter getCacheNode()
    {
        return this.cacheNode;
    }

    @Override
    public Collection<FavoritesPage> getForCurrentUserIsAutor()
    {
        @SuppressWarnings("unchecked")
        Map<Long, FavoritesPage> favorites = (Map<Long, FavoritesPage>)cacheNode.getMultiProperty(FAVORITES_STORAGE,
                getCurrentUserUuid());
        return favorites == null ? Collections.emptyList() : favorites.values();
    }

    @PostConstruct
    @Override
    public void init()
    {
        // The initializer is told whether any cluster node has already done this work under the
        // "favoritesService" key.
        initSync.sync("favoritesService", new ClusterServiceSynchronization.Initializer()
        {

            @Override
            public void initialize(boolean isInitializedAnyClusterNode)
            {
                if (isInitializedAnyClusterNode) return;
                init0();
            }
        });
    }

    public void init0()
    {
        // Cache setup and the loading queries run together inside one transaction from
        // TransactionRunner.
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                // The multi-property must exist before initialize puts any per-author map into it.
                initCacheNode(cacheNode);
                initialize();
            }
        });
    }

    @Override
    public void initCacheNode(HierarchicalCacheNodeAdapter cacheNode)
    {
        cacheNode.<Long, FavoritesPage> initMultiProperties(FAVORITES_STORAGE);
    }

    @Override
    public void remove(long id)
    {
        storageService.remove(id);
        @SuppressWarnings("unchecked")
        Map<Long, FavoritesPage> favorites = (Map<Long, FavoritesPage>)cacheNode.getMultiProperty(FAVORITES_STORAGE,
                getCurrentUserUuid());
        // Removing an ID that is not in the map leaves the map unchanged.
        favorites.remove(id);
        cacheNode.putMultiProperty(FAVORITES_STORAGE, getCurrentUserUuid(), favorites);
    }

    /**
     * Получить uuid текущего юзера
     */
    private String getCurrentUserUuid()
    {
        return springContext.getCurrentUserUuid();
    }

    /**
     * Инициализируем значения
     */
    private void initialize()
    {
        // One storage query lists the distinct authors, then one more query per author reads that
        // author's pages.
        Collection<String> values = storageService.getAuthorUuids();
        for (String value : values)
        {
            Collection<FavoritesPage> newFavorites = storageService.get(value);
            // Each author gets a new map keyed by page ID, which replaces any cached entry for
            // that author.
            Map<Long, FavoritesPage> favorites = new HashMap<Long, FavoritesPage>();
            for (FavoritesPage favorite : newFavorites)
            {
                favorites.put(favorite.getId(), favorite);
            }
            cacheNode.putMultiProperty(FAVORITES_STORAGE, value, favorites);
        }
    }
}

/*
 * In-memory cache of list settings kept in two maps: one for licensed users and superusers, one
 * for everyone else. get and put choose a map per call from the current user. invalidate waits
 * until the JTA transaction commits, then drops the key from both maps on this node and broadcasts
 * an InvalidateCacheEntryEvent. Other nodes receive that event through the handler registered in
 * bindToCluster and drop the key from both of their maps.
 */
package ru.weldalix.core.server.metastorage.impl.userinfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.InvalidateCacheEntryEvent;
import ru.weldalix.core.server.jta.ds.BaseSynchronization;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

@Component
public class AdvlistSettingsCache implements ClusteredService
{
    private static final Logger LOG = LoggerFactory.getLogger(AdvlistSettingsCache.class);
    /**
     * Events carry this id so the handler only reacts to invalidations meant for this cache.
     */
    private static final String CACHE_ID = "advlistSettingsCache";

    /**
     * The two maps share keys but not contents; put writes to just one map, so a key may be
     * present in one and absent in the other.
     */
    private ConcurrentMap<String, AdvlistSettings> licensedCache = new ConcurrentHashMap<>();
    private ConcurrentMap<String, AdvlistSettings> unlicensedCache = new ConcurrentHashMap<>();

    @Inject
    private TransactionManager txManager;
    @Inject
    private ClusterServiceSynchronization clusterSync;
    @Inject
    private CommonUtils utils;

    @Override
    public void bindToCluster(ClusterEventHelper bus)
    {

        bus.registerEventHandler(InvalidateCacheEntryEvent.class, new ClusterEventHandler<InvalidateCacheEntryEvent>()
        {

            @Override
            public void handleEvent(InvalidateCacheEntryEvent event, Address eventSource, boolean selfEvent)
            {
                // The sending node already cleared its maps in afterCompletion before
                // broadcasting, so its own echo is ignored.
                if (selfEvent)
                {
                    LOG.debug("Skipping self event");
                    return;
                }
                if (event.getCacheId().equals(CACHE_ID))
                {
                    String key = event.getKey();
                    if (key != null)
                    {
                        LOG.debug("Invalidating cache entry by key {}", key);
                        // The event does not say which kind of user changed the entry, so the key
                        // is dropped from both maps.
                        unlicensedCache.remove(key);
                        licensedCache.remove(key);
                    }
                    else
                    {
                        LOG.warn("This cache cannot contain null keys.");
                    }
                }
            }
        });

    }

    /**
     * очищаем оба кэша
     */
    public void clearCache()
    {
        // The two maps are cleared one after the other, not atomically, so a concurrent get can
        // find one map empty while the other still has entries.
        clearLicensed();
        clearUnLicensed();
    }

    /**
     * получить настройки методом сначала лицензированного/нелицензированного
     * зависит от проверки текущего юзера
     */
    public AdvlistSettings get(String key)
    {
        // Example: a licensed user and an unlicensed user asking for the same key read different
        // maps and can get different instances; a null result means nothing is cached for that
        // user's kind.
        ConcurrentMap<String, AdvlistSettings> cacheToUse = utils.isCurrentUserLicensedOrSuperUser() ? licensedCache
                : unlicensedCache;
        return cacheToUse.get(key);
    }

    /**
     * @return the licensedCache
     */
    public ConcurrentMap<String, AdvlistSettings> getLicensed()
    {
        // Returns the live map rather than a copy, so callers' changes act on the cache directly.
        return licensedCache;
    }

    /**
     * @return the unlicensedCache
     */
    public ConcurrentMap<String, AdvlistSettings> getUnLicensed()
    {
        return unlicensedCache;
    }

    /**
     * Инвалидация записи в кеше после фиксации транзакции
     *
     * @param key Строковый ключ
     */
    public void invalidate(String key)
    {
        try
        {
            // Registering ties the removal to this transaction's outcome. A registration error,
            // such as a transaction already marked for rollback, is rethrown as FxException, so
            // the caller learns the entry was not scheduled for invalidation.
            txManager.getTransaction().registerSynchronization(new BaseSynchronization()
            {
                @Override
                public void afterCompletion(int status)
                {
                    // After a rollback the stored settings are unchanged, so the cached entries
                    // are kept and no event is sent.
                    if (status == Status.STATUS_COMMITTED)
                    {
                        licensedCache.remove(key);
                        unlicensedCache.remove(key);
                        // Other nodes are told only after the local maps are cleared, which is why
                        // this node skips its own event.
                        clusterSync.sendInvalidateCacheEntryEvent(new InvalidateCacheEntryEvent(key, CACHE_ID));
                    }
                }
            });

        }
        catch (IllegalStateException | RollbackException | SystemException e)
        {
            throw new FxException("Error syncronizing :" + e.getMessage(), e);
        }
    }

    /**
     * вкладывать в кэш зависит от статуса юзера, если лицензированный то в
     * лицензированный кэш и наоборот
     */
    public void put(String key, AdvlistSettings settings)
    {
        ConcurrentMap<String, AdvlistSettings> cacheToUse = utils.isCurrentUserLicensedOrSuperUser() ? licensedCache
                : unlicensedCache;
        cacheToUse.put(key, settings);
    }

    /**
     * Начальное заполнение обоих кэшей разными экземплярами настроек
     */
    public void putInitialValue(String key, AdvlistSettings settingsForLicensed, AdvlistSettings settingsForUnlicensed)
    {
        // This is an identity check: equal but distinct objects pass. One shared instance is
        // rejected, since a change made through one map would then show through the other.
        if (settingsForLicensed == settingsForUnlicensed)
        {
            throw new IllegalArgumentException("Settings must be different");
        }

        licensedCache.put(key, settingsForLicensed);
        unlicensedCache.put(key, settingsForUnlicensed);
    }

    /** ручная очистка кэша по итератору
     *
     */
    private void clearLicensed()
    {
        // ConcurrentHashMap key iteration tolerates removal during the loop without
        // ConcurrentModificationException; keys added while it runs may survive the clear.
        for (String key : licensedCache.keySet())
        {
            licensedCache.remove(key);
        }
    }

    /**  ручная очистка кэша по итератору
     *
     */
    private void clearUnLicensed()
    {
        for (String key : unlicensedCache.keySet())
        {
            unlicensedCache.remove(key);
        }
    }

}

/*
 * Holds the global metadata version counter under one key in a transactional cache. On
 * construction it is loaded from the persisted metaStorageVersion/single row, or from the highest
 * row version if that row does not exist. update does nothing until the Spring context has been
 * refreshed. After that, it bumps the counter at most once per JTA transaction, tracking
 * transaction UUIDs in a concurrent set that is cleared when each transaction completes. Each bump
 * writes the cache and persists the counter row.
 */
package ru.weldalix.core.server.metastorage.impl.metainfo;

import com.google.common.cache.Cache;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TransactionHelper;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.jta.ds.BaseSynchronization;
import ru.weldalix.core.server.metastorage.impl.StorageValue;
import ru.weldalix.metainfo.server.Constants;

/**
 * Управление версиями хранилища метаданных
 */
@Component
public class MetaStorageVersions
{
    private static final String VERSION_KEY = "meta-storage-version";

    @Inject
    private TransactionManager txManager;

    @Inject
    private MetaStorageValueDaoImpl storageValueDao;

    private boolean versioning = false;

    /**
     * UUIDs of transactions that have already bumped the version.
     */
    private Set<String> incrementedTx = Sets.newConcurrentHashSet();

    private final Cache<String, Long> versionCacheNode =
            CacheBuilder.newBuilder("metainfoVersionCache").transactional(true).build();

    public void update()
    {
        if(!versioning)
            return;

        String txKey = null;
        try
        {
            // версия увеличивается не более одного раза за транзакцию
            final Transaction transaction = txManager.getTransaction();
            txKey = TransactionHelper.getUuid(txManager.getTransaction());
            // Example: three saves in one transaction move the version from 7 to 8 just once.
            if(!incrementedTx.contains(txKey))
            {
                incrementVersion();
                incrementedTx.add(txKey);

                final String tx = txKey;
                transaction.registerSynchronization(new BaseSynchronization() {
                    @Override
                    public void afterCompletion(int status)
                    {
                        // Runs on commit and on rollback, so the set never keeps a finished
                        // transaction.
                        incrementedTx.remove(tx);
                    }
                });
            }
        }
        catch(Exception e)
        {
            // On failure, the key is dropped so that a later update in the same transaction can
            // try again.
            if(txKey != null)
                incrementedTx.remove(txKey);

            throw new FxException(e);
        }
    }

    @PostConstruct
    protected void init()
    {
        // The version is loaded before versioning can be switched on, so incrementVersion has a
        // cached value to add to.
        initVersion();
        initVersioning();
    }

    Long getVersion()
    {
        return versionCacheNode.getIfPresent(VERSION_KEY);
    }

    private void incrementVersion()
    {
        // Example: 41 becomes 42, which is put in the cache and saved as the string "42".
        Long version = getVersion() + 1;

        versionCacheNode.put(VERSION_KEY, version);
        // Saving at the fixed system version makes later bumps overwrite the same row rather than
        // add one row per version.
        storageValueDao.save("metaStorageVersion", "single",
                version.toString(), Constants.SYSTEM_METASTORAGE_TYPES_VERSION);
    }

    private void initVersion()
    {
        // The load goes through TransactionRunner, because the DAO reads through the current
        // session.
        TransactionRunner.run(new Runnable() {
            @Override
            public void run()
            {
                initVersion0();
            }
        });
    }

    private void initVersion0()
    {
        // Long.MAX_VALUE as the bound accepts the counter row whatever its version.
        StorageValue value = storageValueDao.get("metaStorageVersion",
                "single", Long.MAX_VALUE);
        Long version;
        if(value != null)
            version = Long.valueOf(value.getValue());
        else
            version = storageValueDao.getMaxVersion();

        versionCacheNode.put(VERSION_KEY, version);
    }

    private void initVersioning()
    {
        SpringContext.getInstance().addApplicationListener(
                new ApplicationListener<ContextRefreshedEvent>() {
                    @Override
                    public void onApplicationEvent(ContextRefreshedEvent event)
                    {
                        // From here on, update really increments.
                        versioning = true;
                    }
                });
    }
}

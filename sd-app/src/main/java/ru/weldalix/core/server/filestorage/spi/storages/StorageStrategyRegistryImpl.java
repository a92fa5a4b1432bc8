/*
 * Maps storage ids to storage strategies. Explicitly registered ids win, and the null and empty
 * ids are bound to the database strategy at construction. Any other id is resolved through the
 * storage settings: S3 storages get the combined database-and-S3 strategy, and everything else
 * gets the disk strategy.
 */
package ru.weldalix.core.server.filestorage.spi.storages;

import com.google.common.collect.Maps;

import java.util.HashMap;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.filestorage.spi.FileStorageSettingsService;

/**
 * Регистрация хранилищ для файлов
 */
@Component
public class StorageStrategyRegistryImpl implements StorageStrategyRegistry
{
    @Inject
    private DiskStorageStrategy diskAdapter;
    @Inject
    private S3DBStorageStrategy s3StorageAdapter;
    @Inject
    private FileStorageSettingsService storageSettings;

    private HashMap<String, StorageStrategy> strategies = Maps.<String, StorageStrategy>newHashMap();

    /**
     * базовое хранилище файлов, в дб
     */
    @Inject
    protected StorageStrategyRegistryImpl(DBStorageStrategy dbAdapter)
    {
        // HashMap accepts a null key, so both a missing id and an empty id resolve to the database
        // strategy.
        strategies.put(null, dbAdapter);
        strategies.put("", dbAdapter);
    }

    @Override
    public StorageStrategy getStorage(@Nullable String storageId)
    {
        if (strategies.containsKey(storageId))
            return strategies.get(storageId);
        if (isS3Storage(storageId))
            return s3StorageAdapter;
        return diskAdapter;
    }

    @Override
    public void register(@Nullable String storageId, StorageStrategy adapter)
    {
        // Registering an id again replaces its strategy, and a registered id skips the
        // settings-based lookup.
        strategies.put(storageId, adapter);
    }

    private boolean isS3Storage(String storageId)
    {
        Storage storage = storageSettings.getStorage(storageId);
        // An id that the settings do not know is treated as disk storage.
        return storage != null && storage.getType() == Storage.StorageType.S_3;
    }
}

package ru.weldalix.core.server.filestorage.spi.storages;

import javax.annotation.Nullable;

/**
 * Maps a storage id to the strategy that keeps its content.
 */
public interface StorageStrategyRegistry
{
    /**
     * возвращает стратегию хранения по идентификатору хранилища
     */
    StorageStrategy getStorage(@Nullable String nodeId);

    /**
     * зарегистрировать реализацию хранилища
     * 
     * @param nodeId
     *            - uuid хранилища
     * @param adapter
     *            - реализация хранилища файлов
     */
    void register(@Nullable String nodeId, StorageStrategy adapter);
}

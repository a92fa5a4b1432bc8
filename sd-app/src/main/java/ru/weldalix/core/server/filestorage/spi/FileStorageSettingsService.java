package ru.weldalix.core.server.filestorage.spi;

import java.util.Collection;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.server.filestorage.conf.Configuration;
import ru.weldalix.core.server.filestorage.conf.Storage;

/**
 * Source of the file storage configuration; lookups return null rather than fail when no
 * configuration is loaded.
 */
public interface FileStorageSettingsService
{
    /**
     * @return активное хранилище
     */
    @CheckForNull
    Storage getActiveStorage();

    /**
     * @return список всех сконфигурированных хранилищ
     */
    Collection<Storage> getAllStorages();

    /**
     * @return конфигурация хранилищ файлов
     */
    Configuration getConfiguration();

    /**
     * @return хранилище по его идентификатору
     */
    @CheckForNull
    Storage getStorage(@Nullable String storageId);

    /**
     * Загружает конфигурацию хранилищ
     */
    void reload();

    /**
     * Сбрасывает конфигурацию хранилищ (то есть делает неинициализированной)
     */
    void reset();
}

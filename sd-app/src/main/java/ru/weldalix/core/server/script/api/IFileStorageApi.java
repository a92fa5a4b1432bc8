package ru.weldalix.core.server.script.api;

import javax.annotation.Nullable;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы с файловым хранилищем
 */
public interface IFileStorageApi extends ScriptApi
{
    /**
     * Сжимает все файлы хранилища
     */
    FilesOperationResult compressAll(@Nullable String storage);

    /**
     * Переносит все файлы из одного хранилища в другое
     */
    FilesOperationResult moveAll(@Nullable String from, @Nullable String to);

    /**
     * Перечитывает настройки файловых хранилищ
     */
    boolean reload();
}

package ru.weldalix.core.server.filestorage;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение, бросаемое во время работы файлового хранилища
 */
public class FileStorageException extends FxException
{
    /**
     * Конструктор
     *
     * @param msg - сообщение
     */
    public FileStorageException(String msg)
    {
        // Only the message is passed; no cause is kept.
        super(msg);
    }
}

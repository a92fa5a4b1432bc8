package ru.weldalix.core.server.upload;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение в сервисе загрузки
 */
public class UploadServiceException extends FxException
{
    /**
     * Конструктор по умолчанию
     */
    public UploadServiceException()
    {
        super();
    }

    /**
     * Конструктор с сообщением
     */
    public UploadServiceException(String msg)
    {
        // The message is passed to FxException unchanged.
        super(msg);
    }
}

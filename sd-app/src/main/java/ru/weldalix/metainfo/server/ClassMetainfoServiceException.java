package ru.weldalix.metainfo.server;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение, которое может быть вызвано при работе с сервисом метаинформации.
 */
public class ClassMetainfoServiceException extends FxException
{

    public ClassMetainfoServiceException(String msg)
    {
        // Only this constructor passes true to FxException; the cause-carrying ones do not.
        super(msg, true);
    }

    public ClassMetainfoServiceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public ClassMetainfoServiceException(Throwable cause)
    {
        super(cause);
    }

}

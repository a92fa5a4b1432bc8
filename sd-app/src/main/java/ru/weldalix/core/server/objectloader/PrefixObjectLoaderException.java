package ru.weldalix.core.server.objectloader;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение при загрузке объектов по префиксу UUID
 */
@SuppressWarnings("serial")
public class PrefixObjectLoaderException extends FxException
{
    public PrefixObjectLoaderException(final String msg)
    {
        // Message is for logs, not for users.
        super(msg);
    }

    /**
     * @param msg
     *            - debug сообщение
     * @param readable
     *            - локализованное пользователю сообщение
     * @param ex
     *            - причина исключения
     */
    public PrefixObjectLoaderException(final String msg, final boolean readable, final Throwable ex)
    {
        // Passes readable to FxException so callers can show msg to users unchanged.
        super(msg, readable, ex);
    }
}

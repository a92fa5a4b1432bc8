/*
 * Server-side dispatch exception that adds no behaviour of its own to FxException: each
 * constructor passes its message, readable-conversion flag and cause straight to the matching
 * superclass constructor.
 */
package net.customware.gwt.dispatch.server;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение для серверного диспатч фреймворка.
 */
public class DispatchFxException extends FxException
{
    private static final long serialVersionUID = 6599833975512358939L;

    public DispatchFxException()
    {
    }

    public DispatchFxException(String msg)
    {
        super(msg);
    }

    /**
     * The convertMessageToReadable flag is only forwarded here, and its effect is decided by
     * FxException.
     */
    public DispatchFxException(String msg, boolean convertMessageToReadable)
    {
        super(msg, convertMessageToReadable);
    }

    public DispatchFxException(String msg, boolean convertMessageToReadable, Throwable cause)
    {
        super(msg, convertMessageToReadable, cause);
    }

    public DispatchFxException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public DispatchFxException(Throwable cause)
    {
        super(cause);
    }
}

/*
 * Exception for authorization failures. Each constructor passes its arguments unchanged to the
 * matching FxException constructor, including the readable flag and the cause.
 */
package ru.weldalix.core.shared;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.IReadableException;

public class AuthorizeException extends FxException implements IReadableException
{
    private static final long serialVersionUID = -3473369550219286695L;

    public AuthorizeException()
    {
        super();
    }

    public AuthorizeException(String msg)
    {
        super(msg);
    }

    public AuthorizeException(String msg, boolean readable)
    {
        super(msg, readable);
    }

    public AuthorizeException(String msg, boolean readable, Throwable cause)
    {
        super(msg, readable, cause);
    }

    public AuthorizeException(Throwable cause)
    {
        super(cause);
    }
}

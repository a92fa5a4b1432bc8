/*
 * Exception for storage failures that passes a cause, a message, or both to FxException.
 */
package ru.weldalix.core.server.metastorage;

import ru.weldalix.commons.shared.FxException;

public class MetaStorageException extends FxException
{
    private static final long serialVersionUID = 1L;

    public MetaStorageException(Exception e)
    {
        super(e);
    }

    public MetaStorageException(String msg)
    {
        super(msg);
    }

    public MetaStorageException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

}

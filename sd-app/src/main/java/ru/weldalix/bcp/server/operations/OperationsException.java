/*
 * Operation exception that records whether its message is readable and reports it through
 * isReadable. Constructors that take no flag leave it false. The cause-only constructor is the
 * exception: it copies the flag from a cause that implements IReadableException.
 */
package ru.weldalix.bcp.server.operations;

import ru.weldalix.commons.shared.FxExceptions;
import ru.weldalix.commons.shared.IReadableException;

/**
 * Исключение об операции
 */
public class OperationsException extends FxExceptions implements IReadableException
{
    private static final long serialVersionUID = -7329716579767908163L;

    private boolean readable;

    public OperationsException()
    {
    }

    public OperationsException(String msg)
    {
        super(msg);
    }

    public OperationsException(String msg, boolean readable)
    {
        super(msg);
        this.readable = readable;
    }

    public OperationsException(String msg, boolean readable, Throwable cause)
    {
        super(msg, cause);
        this.readable = readable;
    }

    public OperationsException(String msg, Throwable cause)
    {
        this(msg, false, cause);
    }

    public OperationsException(Throwable cause)
    {
        super(cause);
        // Example: wrapping a cause whose isReadable returns true yields true, while a cause that
        // does not implement IReadableException yields false.
        this.readable = (cause instanceof IReadableException) ?
            ((IReadableException) cause).isReadable() : false;
    }

    @Override
    public boolean isReadable()
    {
        return readable;
    }
}

/*
 * Signals a failed atomic operation of a business process. Every constructor passes its arguments
 * unchanged to OperationsException, including the readable flag and the cause.
 */
package ru.weldalix.bcp.server.operations;

/**
 * Исключение при выполнении атомарной операции бизнес-процесса
 */
public class OperationException extends OperationsException
{
    private static final long serialVersionUID = 4419538187516303672L;

    public OperationException()
    {
    }

    public OperationException(String msg)
    {
        super(msg);
    }

    /**
     * The readable flag is only forwarded here; OperationsException decides what it means.
     */
    public OperationException(String msg, boolean readable)
    {
        super(msg, readable);
    }

    public OperationException(String msg, boolean readable, Throwable cause)
    {
        super(msg, readable, cause);
    }

    public OperationException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public OperationException(Throwable cause)
    {
        super(cause);
    }
}

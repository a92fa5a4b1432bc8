package net.customware.gwt.dispatch.server;

/**
 * Исключение, означающее потерю или отсутствие подключения к БД
 */
public class DatabaseConnectionException extends DispatchFxException
{
    private static final long serialVersionUID = 1L;

    /**
     * The original failure is kept as the cause.
     */
    public DatabaseConnectionException(Throwable cause)
    {
        super(cause);
    }
}

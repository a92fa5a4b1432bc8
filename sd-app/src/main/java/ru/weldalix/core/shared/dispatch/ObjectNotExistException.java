/*
 * Dispatch exception that records the UUID of an object, with constructors that mirror the
 * parent's message and cause variants.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.DispatchException;

/**
 * Исключение, когда в результате выполнения действия объект не существует (не найден)
 */
public class ObjectNotExistException extends DispatchException
{

    private static final long serialVersionUID = -5249077610632292203L;
    private String uuid;

    /**
     * Calls the parent no-argument constructor, so only the UUID is set.
     */
    public ObjectNotExistException(String uuid)
    {
        this.uuid = uuid;
    }

    public ObjectNotExistException(String message, String uuid)
    {
        super(message);
        this.uuid = uuid;
    }

    public ObjectNotExistException(String message, Throwable cause, String uuid)
    {
        super(message, cause);
        this.uuid = uuid;
    }

    public ObjectNotExistException(Throwable cause, String uuid)
    {
        super(cause);
        this.uuid = uuid;
    }

    /**
     * The protected constructor leaves uuid null.
     */
    protected ObjectNotExistException()
    {
    }

    /**
     * May be null when the exception was built without a UUID.
     */
    public String getUuid()
    {
        return uuid;
    }

}

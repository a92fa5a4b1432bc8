package net.customware.gwt.dispatch.shared;

import ru.weldalix.commons.shared.FxException;

/**
 * Dispatch exception that keeps the details of an FxException cause.
 * 
 * 
 */
public class ServiceException
    extends DispatchException
{
    /** Подробное описание */
    private String details;

    /**
     * No cause is given, so details stays null.
     */
    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(String msg, Throwable cause)
    {
        super(msg, cause);
        // details is set only when cause is an FxException; otherwise it stays null.
        initDetails(cause);
    }

    public ServiceException(Throwable cause)
    {
        super(cause);
        initDetails(cause);
    }

    /**
     * Leaves message and details unset.
     */
    protected ServiceException()
    {
    }

    //
    // Методы
    //--------------------------------------
    
    /**
     * Возвращает подробное описание исключения.
     * @return подробное описание
     */
    public String getDetails()
    {
        return details;
    }

    /**
     * Устанавливает подробное описание исключения, если переданное исключение содержит его.
     * @param e - исключение-причина
     */
    private void initDetails(Throwable e)
    {
        if (e instanceof FxException)
        {
            details = ((FxException) e).getDetails();
        }
    }

}

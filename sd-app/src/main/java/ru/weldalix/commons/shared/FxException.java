package ru.weldalix.commons.shared;

/**
 * Базовое непроверяемое исключение приложения.
 * <p>
 * Признак readable означает, что сообщение исключения можно показать пользователю как есть.
 */
public class FxException extends RuntimeException implements IReadableException
{
    private static final long serialVersionUID = 1L;

    /** Сообщение предназначено для пользователя */
    private boolean readable;

    /** Подробное описание, переданное от исключения-причины */
    private String details;

    /** Сообщение для пользователя, отличное от сообщения исключения */
    private String uiMessage;

    /**
     * Without a cause or flag the exception is not readable and has no details, so getUiMessage
     * returns null.
     */
    public FxException()
    {
    }

    public FxException(String msg)
    {
        super(msg);
    }

    public FxException(String msg, boolean convertMessageToReadable)
    {
        super(msg);
        this.readable = convertMessageToReadable;
    }

    /**
     * The readable flag and details are set together here; details come only from an FxException
     * cause.
     */
    public FxException(String msg, boolean convertMessageToReadable, Throwable cause)
    {
        super(msg, cause);
        this.readable = convertMessageToReadable;
        initDetails(cause);
    }

    /**
     * uiMessage takes precedence over the exception message in getUiMessage, even when readable is
     * false.
     */
    public FxException(String msg, boolean convertMessageToReadable, String uiMessage)
    {
        super(msg);
        this.readable = convertMessageToReadable;
        this.uiMessage = uiMessage;
    }

    /**
     * @param details подробное описание ошибки
     */
    public FxException(String msg, String details)
    {
        super(msg);
        this.details = details;
    }

    public FxException(String msg, Throwable cause)
    {
        super(msg, cause);
        initDetails(cause);
    }

    public FxException(Throwable cause)
    {
        super(cause);
        initDetails(cause);
    }

    /**
     * @return подробное описание исключения или null
     */
    public String getDetails()
    {
        return details;
    }

    /**
     * Сообщение для пользователя: заданное отдельно, иначе само сообщение исключения, если оно читаемое,
     * иначе null.
     */
    @Override
    public String getUiMessage()
    {
        if (uiMessage != null)
        {
            return uiMessage;
        }
        return isReadable() ? getMessage() : null;
    }

    @Override
    public boolean isReadable()
    {
        return readable;
    }

    /**
     * Copies details only from a direct FxException cause; any other cause leaves details null,
     * and no deeper chain is searched.
     */
    private void initDetails(Throwable cause)
    {
        if (cause instanceof FxException)
        {
            details = ((FxException)cause).getDetails();
        }
    }
}

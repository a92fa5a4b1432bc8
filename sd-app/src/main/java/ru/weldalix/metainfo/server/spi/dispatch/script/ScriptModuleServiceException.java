package ru.weldalix.metainfo.server.spi.dispatch.script;

import ru.weldalix.commons.shared.FxException;

/**
 * Любая ошибка в работе {@linkplain ScriptModuleService}.
 * 
 * 
 */
public class ScriptModuleServiceException extends FxException
{
    /** serialVersionUID */
    private static final long serialVersionUID = 8796856680952586407L;

    /**
     * Default constructor.
     */
    public ScriptModuleServiceException()
    {
        super();
    }

    /**
     * Standard exception constructor.
     * 
     * @param message
     *            Exception message.
     */
    public ScriptModuleServiceException(String message)
    {
        // GetScriptModuleActionHandler uses this constructor when no module exists for the
        // requested code.
        super(message);
    }

    /**
     * Standard exception constructor.
     * 
     * @param cause
     *            Причина исключения. Non-null.
     */
    public ScriptModuleServiceException(String message, Throwable cause)
    {
        // Keeps the cause so the underlying failure stays in the stack trace.
        super(message, cause);
    }

    /**
     * Standard exception constructor.
     * 
     * @param cause
     *            Причина исключения. Non-null.
     */
    public ScriptModuleServiceException(Throwable cause)
    {
        super(cause);
    }
}

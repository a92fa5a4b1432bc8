package ru.weldalix.core.server.script;

import ru.weldalix.commons.shared.FxException;

/**
 * Ошибка выполнения скрипта в {@link ScriptService}
 */
public class ScriptServiceException extends FxException
{
    /**
     * Fixed so serialized instances stay compatible; change only if the serialized form changes.
     */
    private static final long serialVersionUID = 5264719820853196471L;

    /**
     * @param message текст ошибки
     * @param cause причина ошибки
     */
    public ScriptServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

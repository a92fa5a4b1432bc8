// Stand-in for the AggreGate class ContextException: a context operation failed (no such variable, function or context).
package com.tibbo.aggregate.common.context;

/**
 * Ошибка операции с контекстом (нет переменной, функции или контекста).
 */
public class ContextException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ContextException(String message)
    {
        super(message);
    }

    public ContextException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

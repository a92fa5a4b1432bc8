package ru.weldalix.core.server.bo.bop.responsible;

import ru.weldalix.bcp.server.operations.OperationException;

/**
 * Исключение, выкидываемое стратегией назначения ответственного
 * 
 *
 */
@SuppressWarnings("serial")
public class ResponsibleStrategyException extends OperationException
{
    /**
     * конструктор
     * 
     * @param msg сообщение
     */
    public ResponsibleStrategyException(String msg)
    {
        // The flag passed to OperationException is fixed at true for every strategy failure.
        super(msg, true);
    }

}

/*
 * Decides whether a failed dispatch call stops the handling chain. A StatusCodeException with
 * status 0 returns STOP; any other status or throwable returns CONTINUE.
 */
package ru.weldalix.core.client;

import com.google.gwt.user.client.rpc.StatusCodeException;

import net.customware.gwt.dispatch.client.ExceptionHandler;

/**
 * Имплементация {@link ExceptionHandler}, останавливающая выполнение цепочки при получении
 * нулевого статуса ответа.
 */
public class DispatchExceptionHandler implements ExceptionHandler
{
    @Override
    public Status onFailure(Throwable t)
    {
        try
        {
            // Rethrowing lets the catch clauses sort the failure by its type.
            throw t;
        }
        catch (StatusCodeException e)
        {
            if (e.getStatusCode() == 0)
            {
                return Status.STOP;
            }
            else
            {
                return Status.CONTINUE;
            }
        }
        catch (Throwable e)
        {
            return Status.CONTINUE;
        }
    }
}

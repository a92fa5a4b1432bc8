/*
 * Runs the batch's actions one by one through the execution context and builds two lists, results
 * and exceptions, that stay index-aligned with the batch. Under ROLLBACK the first failure is
 * thrown and ends the loop. Under CONTINUE the failure is recorded and the next action runs.
 */
package net.customware.gwt.dispatch.server;

import java.util.List;

import com.google.common.collect.Lists;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchAction.OnException;
import net.customware.gwt.dispatch.shared.BatchResult;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;
import net.customware.gwt.dispatch.shared.ServiceException;

/**
 * BatchActionHandler: выполняет действия пакета {@link BatchAction} по порядку. При
 * {@link OnException#ROLLBACK} первая ошибка прерывает пакет, при {@link OnException#CONTINUE} на месте
 * действия с ошибкой в результате стоит null, а в списке ошибок - сама ошибка.
 */
public class BatchActionHandler extends AbstractActionHandler<BatchAction, BatchResult>
{
    public BatchActionHandler()
    {
        super(BatchAction.class);
    }

    @Override
    public BatchResult execute(BatchAction action, ExecutionContext context) throws DispatchException
    {
        List<Result> results = Lists.newArrayList();
        List<DispatchException> exceptions = Lists.newArrayList();
        for (Action<?> batched : action.getActions())
        {
            try
            {
                results.add(context.execute(batched));
                // A null entry marks success, so exceptions.get(i) always pairs with
                // results.get(i). For example, if the second of three actions fails, the lists
                // become results [r0, null, r2] and exceptions [null, e1, null].
                exceptions.add(null);
            }
            catch (Exception e)
            {
                // Exceptions that are not DispatchException are wrapped in ServiceException, so
                // both the thrown error and the recorded one have the declared type.
                DispatchException error = e instanceof DispatchException ? (DispatchException)e
                        : new ServiceException(e);
                if (action.getOnException() == OnException.ROLLBACK)
                {
                    // Thrown from inside the loop, so the remaining actions never run and the
                    // partial lists are dropped.
                    throw error;
                }
                results.add(null);
                exceptions.add(error);
            }
        }
        return new BatchResult(results, exceptions);
    }
}

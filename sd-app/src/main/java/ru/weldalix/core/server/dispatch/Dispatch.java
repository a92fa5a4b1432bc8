package ru.weldalix.core.server.dispatch;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ActionHandler;
import net.customware.gwt.dispatch.server.DispatchFxException;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.ActionException;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;
import net.customware.gwt.dispatch.shared.UnsupportedActionException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dispatch.mbean.DispatchStatistic;
import ru.weldalix.core.server.jta.TransactionInvocation;
import ru.weldalix.core.server.jta.TransactionRunner;

/**
 * Серверный диспатчер: находит обработчик действия в {@link ActionHandlerRegistry} и выполняет его
 */
@Component("dispatch")
public class Dispatch implements net.customware.gwt.dispatch.server.Dispatch
{
    /**
     * Контекст выполнения: вложенные действия выполняются тем же диспатчером
     */
    private class DispatchExecutionContext implements ExecutionContext
    {
        @Override
        public <A extends Action<R>, R extends Result> R execute(A action) throws DispatchException
        {
            return Dispatch.this.execute(action);
        }

        @Override
        public <A extends Action<R>, R extends Result> R execute(final A action, boolean readOnly)
            throws DispatchException
        {
            if (!readOnly)
            {
                return execute(action);
            }
            try
            {
                return TransactionRunner.call(TransactionRunner.TransactionType.READ_ONLY, new Callable<R>()
                {
                    @Override
                    public R call() throws Exception
                    {
                        return Dispatch.this.execute(action);
                    }
                });
            }
            catch (TransactionInvocation.TransactionInvocationException e)
            {
                if (e.getCause() instanceof DispatchException)
                {
                    throw (DispatchException)e.getCause();
                }
                throw new ActionException(e.getCause());
            }
        }
    }

    @Inject
    private ActionHandlerRegistry handlerRegistry;

    @Inject
    private DispatchStatistic statistic;

    private final ExecutionContext context = new DispatchExecutionContext();

    /**
     * Выполнить действие
     *
     * @param action действие
     * @return результат действия
     * @throws DispatchException если обработчик не найден или завершился с ошибкой
     */
    @Override
    public <A extends Action<R>, R extends Result> R execute(A action) throws DispatchException
    {
        ActionHandler<A, R> handler = handlerRegistry.findHandler(action);
        if (handler == null)
        {
            throw new UnsupportedActionException(action);
        }
        DispatchStatistic.Syncronization sync = statistic.registerSyncronization(action);
        try
        {
            R result = handler.execute(action, context);
            sync.success();
            return result;
        }
        catch (DispatchException | RuntimeException e)
        {
            sync.fail();
            throw e;
        }
    }

    /**
     * Выполнить действие, обернув проверяемое {@link DispatchException} в непроверяемое
     * {@link DispatchFxException}
     */
    public <A extends Action<R>, R extends Result> R executeExceptionSafe(A action)
    {
        try
        {
            return execute(action);
        }
        catch (DispatchException e)
        {
            throw new DispatchFxException(e.getMessage(), e);
        }
    }
}

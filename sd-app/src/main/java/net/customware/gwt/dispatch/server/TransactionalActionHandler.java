/*
 * Runs an action handler's work inside a transaction. The final execute calls
 * createCallableAndExecute, which wraps executeInTransaction in the Callable from getCallable and
 * hands it to TransactionRunner.call. Subclasses supply executeInTransaction and may override
 * createCallableAndExecute to choose another transaction type.
 */
package net.customware.gwt.dispatch.server;

import java.util.concurrent.Callable;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.ActionException;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.server.jta.TransactionInvocation;
import ru.weldalix.core.server.jta.TransactionRunner;

/**
 * TransactionalActionHandler
 * 
 * 
 * @param <A> Action
 * @param <R> Action result
 */
public abstract class TransactionalActionHandler<A extends Action<R>, R extends Result>
    extends AbstractActionHandler<A, R>
{
    protected TransactionalActionHandler()
    {
    }

    protected TransactionalActionHandler(Class<A> actionType)
    {
        super(actionType);
    }

    /**
     * Because this method is final, subclasses cannot remove the transaction wrapping or the
     * exception unwrapping.
     */
    @Override
    public final R execute(final A action, final ExecutionContext context)
        throws DispatchException
    {
        try
        {
            return createCallableAndExecute(action, context);
        }
        catch(TransactionInvocation.TransactionInvocationException e)
        {
            Throwable cause = e.getCause();
            if(cause instanceof DispatchException)
            {
                throw (DispatchException) cause;
            }
            throw new ActionException(cause);
        }
    }

    abstract public R executeInTransaction(A action, ExecutionContext context)
        throws DispatchException;

    protected R createCallableAndExecute(A action, ExecutionContext context)
    {
        return TransactionRunner.call(getCallable(action, context));
    }

    protected Callable<R> getCallable(final A action, final ExecutionContext context)
    {
        return new Callable<R>()
        {
            @Override
            public R call()
                throws Exception
            {
                return executeInTransaction(action, context);
            }

        };
    }
}

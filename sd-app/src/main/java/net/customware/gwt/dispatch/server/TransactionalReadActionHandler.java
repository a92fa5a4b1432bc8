/*
 * Base for handlers whose work runs in a read-only transaction. It overrides only
 * createCallableAndExecute, passing READ_ONLY and the same Callable to TransactionRunner.call, so
 * it inherits the final execute and its exception unwrapping unchanged.
 */
package net.customware.gwt.dispatch.server;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.server.jta.TransactionRunner;

/**
 * TransactionalReadActionHandler
 * 
 * 
 * @param <A> Action
 * @param <R> Action result
 */
public abstract class TransactionalReadActionHandler<A extends Action<R>, R extends Result>
    extends TransactionalActionHandler<A, R>
{
    protected TransactionalReadActionHandler()
    {
    }

    protected TransactionalReadActionHandler(Class<A> actionType)
    {
        super(actionType);
    }

    @Override
    protected R createCallableAndExecute(A action, ExecutionContext context)
    {
        return TransactionRunner.call(TransactionRunner.TransactionType.READ_ONLY, getCallable(action, context));
    }
}

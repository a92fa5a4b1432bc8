package net.customware.gwt.dispatch.server;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;

/**
 * ActionHandler
 * 
 *
 * @param <A> Action
 * @param <R> Action result
 */
public interface ActionHandler<A extends Action<R>, R extends Result>
{
    /**
     * The action class this handler serves.
     */
    public Class<A> getActionType();

    /**
     * Action execution
     * 
     * @param action  action to execute
     * @param context execution context
     * @return action result
     * @throws DispatchException if error occurs
     */
    public R execute( A action, ExecutionContext context )
        throws DispatchException;

    /**
     * Receives the action together with the result it produced, so the handler can undo that work.
     */
    public void rollback( A action, R result, ExecutionContext context )
        throws DispatchException;
}

package net.customware.gwt.dispatch.server;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

/**
 * Registry for ActionHandlers implementations.
 * 
 */
public interface ActionHandlerRegistry
{
    /**
     * Find handler for given action
     * 
     * @param action action to find handler for
     * @return action handler
     */
    public <A extends Action<R>,R extends Result> ActionHandler<A, R> findHandler(A action);

    /** Clear registry from all handlers */
    public void clearHandlers();
}

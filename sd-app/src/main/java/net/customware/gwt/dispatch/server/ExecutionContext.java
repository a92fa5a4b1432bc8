package net.customware.gwt.dispatch.server;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;

/**
 * Provides access to some framework or container functionality to ActionHandler
 * instances. Contains nested invocations data.
 * 
 */
public interface ExecutionContext
{
    /**
     * Runs a nested action through this context.
     */
    public <A extends Action<R>,R extends Result> R execute( A action ) throws DispatchException;

    /**
     * readOnly lets the caller mark the nested run as read-only.
     */
    public <A extends Action<R>,R extends Result> R execute( A action, boolean readOnly ) throws DispatchException;
}

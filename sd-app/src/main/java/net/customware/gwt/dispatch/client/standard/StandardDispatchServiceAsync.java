package net.customware.gwt.dispatch.client.standard;

import com.google.gwt.user.client.rpc.AsyncCallback;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

/**
 * The asynchronous version of the StandardDispatchService for dispatching
 * operations in a GWT application.
 * 
 */
public interface StandardDispatchServiceAsync
{
    /** Action execution */
    public <R extends Result> void execute( Action<R> action, AsyncCallback<R> callback );

}

/*
 * Declares an execute that takes an action plus a callback typed to its result, and that also
 * returns that result and may throw DispatchException.
 */
package net.customware.gwt.dispatch.server;

import com.google.gwt.user.client.rpc.AsyncCallback;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;

/**
 * DispatchServerAsync
 * 
 * 
 */
public interface DispatchServerAsync
{
    public <A extends Action<R>,R extends Result> R execute( A action, AsyncCallback<R> callback ) throws DispatchException;
}

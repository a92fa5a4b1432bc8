package net.customware.gwt.dispatch.client.standard;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;

/**
 * This interface defines the RemoteService for dispatching operations in a
 * GWT application.
 * 
 */
@RemoteServiceRelativePath("dispatch" )
public interface StandardDispatchService
    extends RemoteService
{
    /** Имя файла со служебной информацией о политике сериализации. */
    public static final String SERIALIZATION_POLICY_FILE = "police.txt";

    /**
     * Action execution
     * 
     * @param action action to process
     * @return action result
     * @throws DispatchException if error occurs
     */
    public <R extends Result> R execute( Action<R> action )
        throws DispatchException;
}

/*
 * Handles a client's comet stop request. It takes the named connection out of the registry and, if
 * it was there, answers its pending request with an empty event list.
 */
package ru.weldalix.core.server.comet.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.comet.connections.CometConnection;
import ru.weldalix.core.server.comet.connections.ConnectionsRegistry;
import ru.weldalix.core.shared.comet.dispatch.CometStopAction;
import ru.weldalix.core.shared.dispatch.EmptyResult;

@Component
public class CometStopActionHandler extends AbstractActionHandler<CometStopAction, EmptyResult>
{
    @Inject
    private ConnectionsRegistry connections;

    @Override
    public EmptyResult execute(CometStopAction action, ExecutionContext context) throws DispatchException
    {
        // The connection is fetched before removal so it can still be answered after it leaves the
        // registry. An unknown UUID gives null, and only the removal runs.
        CometConnection connection = connections.get(action.getConnectionUUID());
        this.connections.remove(action.getConnectionUUID());
        if (connection != null)
        {
            // answer the waiting request with no events
            connection.send(CometConnection.EMPTY_EVENTS, -1);
        }
        return EmptyResult.instance;
    }
}

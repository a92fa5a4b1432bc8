package ru.weldalix.core.server.comet.connections.providers;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.comet.connections.CometConnection;
import ru.weldalix.core.server.comet.connections.ConnectionsRegistry;
import ru.weldalix.core.server.comet.events.EventsRegistry;
import ru.weldalix.core.shared.comet.events.OpenUrlEvent;

/**
 * Strategy for determine {@link CometConnection} that can send {@link OpenUrlEvent} to client
 * Rules:
 * 1) Event must be delivered only once and only to the single user session
 * 2) Event must be delivered to the latest session (which was created most lately)
 */
@Component
public class OpenUrlEventSendStrategy implements CometEventSendStrategy<OpenUrlEvent>
{
    @Inject
    private ConnectionsRegistry connections;
    @Inject
    private EventsRegistry events;

    @Override
    public Collection<CometConnection> getConnections(OpenUrlEvent event)
    {
        // Copies into a new list because the registry's collection is sorted in place on the next
        // line.
        List<CometConnection> userConnections = Lists.newArrayList(connections.getWaitingByLogin(event.getLogin()));
        // Newest connection first, so the single kept element is the most recently created
        // session.
        Collections.sort(userConnections, CometConnection.CREATION_DATE_DESC_COMPARATOR);
        // Keeps at most one connection; returns an empty list when the user has no waiting
        // connection.
        return Lists.newArrayList(Iterables.limit(userConnections, 1));
    }

    @Override
    public void markAsDelivered(String connectionUUID, OpenUrlEvent event)
    {
        // Removing the event from the registry after the first delivery is what keeps it from
        // going to any other session.
        events.remove(event.getUUID());
    }
}

package ru.weldalix.core.server.comet.connections.providers;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.comet.connections.CometConnection;
import ru.weldalix.core.server.comet.connections.ConnectionsRegistry;
import ru.weldalix.core.shared.comet.events.SaveDeliveredCometEvent;

/**
 * Strategy for determine {@link CometConnection} that can send by default strategy
 * Rules:
 * All events which are inheritors of {@link SaveDeliveredCometEvent} must be delivered only to those sessions that have not yet received them.
 */
@Component
public class SaveDeliveredEventSendStrategy<T extends SaveDeliveredCometEvent<?>> implements CometEventSendStrategy<T>
{
    @Inject
    private ConnectionsRegistry connections;

    @Override
    public Collection<CometConnection> getConnections(T event)
    {
        // Keeps only this user's waiting connections whose UUID is not yet in the event's
        // delivered set; the filter compares UUIDs, not connection objects.
        return FluentIterable.from(connections.getWaitingByLogin(event.getLogin()))
                .filter(Predicates.compose(Predicates.not(Predicates.in(event.getDeliveredConnections())),
                        CometConnection.UUID_EXTRACTOR))
                .toList();
    }

    @Override
    public void markAsDelivered(String connectionUUID, T event)
    {
        // Mutates the event itself, so the delivered set travels with the event instance and the
        // next getConnections call excludes this connection.
        event.getDeliveredConnections().add(connectionUUID);
    }
}

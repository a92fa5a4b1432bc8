package ru.weldalix.core.server.comet.connections.providers;

import java.util.Collection;

import ru.weldalix.core.server.comet.connections.CometConnection;
import ru.weldalix.core.shared.comet.events.CometEvent;

/**
 * {@link CometConnection} provider for event
 * @param <T> - event class
 */
public interface CometEventSendStrategy<T extends CometEvent>
{
    /**
     * Get all {@link CometConnection} which can send this event
     * @param event
     */
    Collection<CometConnection> getConnections(T event);

    /**
     * Mark this event is delivered by connection
     * @param connectionUUID
     * @param event
     */
    void markAsDelivered(String connectionUUID, T event);
}

/*
 * Contract for finding, by an event's type, the strategy that picks its connections, and for
 * registering such strategies.
 */
package ru.weldalix.core.server.comet.connections.providers;

import ru.weldalix.core.shared.comet.events.CometEvent;

public interface CometEventSendStrategiesRegistry
{
    <T extends CometEvent> CometEventSendStrategy<T> getStrategy(T event);

    <T extends CometEvent> void register(Class<T> eventClass, CometEventSendStrategy<T> provider);
}

/*
 * Keeps a map from concrete event class to send strategy. The open-URL strategy is put in at
 * construction, and register adds or replaces entries later.
 */
package ru.weldalix.core.server.comet.connections.providers;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.comet.events.CometEvent;
import ru.weldalix.core.shared.comet.events.OpenUrlEvent;

@Component
public class ConnectionProvidersRegistryImpl implements CometEventSendStrategiesRegistry
{
    /**
     * Lookups use event.getClass(), so the key must be the exact class. A subclass of a registered
     * event type finds no entry unless it is registered itself.
     */
    private Map<Class<? extends CometEvent>, CometEventSendStrategy<? extends CometEvent>> strategies = Maps.newHashMap();

    @Inject
    protected ConnectionProvidersRegistryImpl(OpenUrlEventSendStrategy openUrlSendStrategy)
    {
        strategies.put(OpenUrlEvent.class, openUrlSendStrategy);
    }

    @Override
    public <T extends CometEvent> CometEventSendStrategy<T> getStrategy(T event)
    {
        CometEventSendStrategy<T> provider = (CometEventSendStrategy<T>)strategies.get(event.getClass());
        // An unregistered event class fails here with a NullPointerException instead of returning
        // null.
        Preconditions.checkNotNull(provider);
        return provider;
    }

    @Override
    public <T extends CometEvent> void register(Class<T> eventClass, CometEventSendStrategy<T> strategy)
    {
        // Registering a class again replaces its earlier strategy, including the one set in the
        // constructor.
        strategies.put(eventClass, strategy);
    }
}

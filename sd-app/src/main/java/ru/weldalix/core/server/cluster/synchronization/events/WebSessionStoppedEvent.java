/*
 * Cluster event carrying the id of a web session that ended on another node. The sender picks
 * synchronous or asynchronous handling when it builds the event.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

/**
 * Событие о том, что Web-сессия закончилась на другом узле.
 *
 *
 */
public class WebSessionStoppedEvent extends AbstractClusterEvent implements ClusterEvent
{
    private static final long serialVersionUID = 1L;

    private final String sesisonId;

    private final boolean sync;

    public WebSessionStoppedEvent(String id, boolean sync)
    {
        this.sesisonId = id;
        this.sync = sync;
    }

    public String getSesisonId()
    {
        return sesisonId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSyncEvent()
    {
        // The value comes from the constructor, so the same event type can be synchronous or not.
        return sync;
    }
}

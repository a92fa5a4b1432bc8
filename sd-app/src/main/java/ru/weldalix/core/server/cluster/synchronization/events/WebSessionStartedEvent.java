/*
 * Cluster event carrying the SessionInfo of a web session started on another node. The sender
 * decides per instance whether it is handled synchronously.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

import ru.weldalix.sec.server.session.SessionInfo;

/**
 * Событие создания Web-сессии начавшейся с другого узла
 *
 *
 */
public class WebSessionStartedEvent extends AbstractClusterEvent implements ClusterEvent
{
    private static final long serialVersionUID = 1L;

    private final SessionInfo sesisonInfo;

    /**
     * Надо ли обрабатывать событие синхронно
     */
    private final boolean sync;

    public WebSessionStartedEvent(SessionInfo info, boolean sync)
    {
        this.sesisonInfo = info;
        // Fixed at construction; isSyncEvent returns it in place of the base class's false.
        this.sync = sync;
    }

    public SessionInfo getSesisonInfo()
    {
        return sesisonInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSyncEvent()
    {
        return sync;
    }
}

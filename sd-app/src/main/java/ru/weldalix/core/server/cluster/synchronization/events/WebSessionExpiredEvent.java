/*
 * Cluster event naming a web session that has expired. It is always handled synchronously, unlike
 * the start and stop session events, whose flag the sender chooses.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

/**
 * Событие об истекшей сессии.
 *
 *
 */
public class WebSessionExpiredEvent extends AbstractClusterEvent implements ClusterEvent
{
    private static final long serialVersionUID = 1L;

    private final String expiredSessionId;

    public WebSessionExpiredEvent(String sessionId)
    {
        this.expiredSessionId = sessionId;
    }

    public String getExpiredSessionId()
    {
        return expiredSessionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSyncEvent()
    {
        // Fixed to true, so the sender cannot choose asynchronous handling here.
        return true;
    }
}

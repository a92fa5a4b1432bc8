package ru.weldalix.core.server.cluster.synchronization.events;

/**
 * Событие означающее, что метаинформация, ранее удалённая из памяти, загружена заново
 *
 *
 */
public class MetainfoLoadedEvent extends AbstractClusterEvent
{
    /**
     * Carries no data of its own; only its type and destination travel.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isSyncEvent()
    {
        // Synchronous, so the sender waits for other nodes to handle the reload notice.
        return true;
    }
}

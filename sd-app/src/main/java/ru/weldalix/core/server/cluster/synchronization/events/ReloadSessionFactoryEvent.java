package ru.weldalix.core.server.cluster.synchronization.events;

/**
 * Событие для реинициализации фабрики сессий на всех узлах.
 *
 *
 */
public class ReloadSessionFactoryEvent extends AbstractClusterEvent implements ClusterEvent
{
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isSyncEvent()
    {
        // Synchronous, so the sender waits for every node to handle the reinitialization.
        return true;
    }
}

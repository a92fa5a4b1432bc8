package ru.weldalix.core.server.cluster.synchronization.events;

/**
 * Событие о том то на узле произошла инициализация определённого сервиса
 *
 *
 */
public class ClusterServiceInitializedEvent extends AbstractClusterEvent
{
    private final String service;

    public ClusterServiceInitializedEvent(String service)
    {
        // The service name is stored as given; nothing here checks it for null or emptiness.
        this.service = service;
    }

    public String getService()
    {
        return service;
    }
    
    @Override
    public boolean isSyncEvent()
    {
        // Always synchronous, so the source waits for other nodes to handle the initialization
        // notice.
        return true;
    }
}

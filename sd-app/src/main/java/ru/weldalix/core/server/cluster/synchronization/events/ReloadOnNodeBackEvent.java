package ru.weldalix.core.server.cluster.synchronization.events;

/**
 * Событие сообщающее другим узлам кластера, что узел в кластере вышел на связь и загрузку можно продолжить.
 *
 *
 */
public class ReloadOnNodeBackEvent extends AbstractClusterEvent implements ClusterEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSyncEvent()
    {
        // The only event here that explicitly stays asynchronous; the sender does not wait for
        // other nodes.
        return false;
    }

}

/*
 * Cluster event with no data, sent when metainfo editing finishes. It is always handled
 * synchronously.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

/**
 * Событие, сигнализирующее о завершении редактирования метаинформации.
 *
 *
 */
public class MetainfoModificationComplete extends AbstractClusterEvent
{
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isSyncEvent()
    {
        return true;
    }
}

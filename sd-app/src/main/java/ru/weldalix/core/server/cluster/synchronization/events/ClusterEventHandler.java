package ru.weldalix.core.server.cluster.synchronization.events;

import org.jgroups.Address;

/**
 * Локальный обработчик событий объявленных в {@link ClusterEvent}.
 *
 * @param <T> тип события
 *
 */
public interface ClusterEventHandler<T extends ClusterEvent>
{

    /**
     * Обработка локального события.
     *
     * @param event событие
     * @param srcAddr адрес источника
     * @param sync  признак: синхронно на источнике или нет
     */
    public void handleEvent(T event, Address srcAddr, boolean sync);
}

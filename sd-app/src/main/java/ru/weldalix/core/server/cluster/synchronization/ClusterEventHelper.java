package ru.weldalix.core.server.cluster.synchronization;

import ru.weldalix.core.server.cluster.synchronization.events.ClusterEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;

/**
 * Позволяет кластерным сервисам регистрировать обработчики кластерных событий и работать с кластерным
 * состоянием.
 *
 */
public interface ClusterEventHelper
{
    /**
     * Получение кластерного стейта ноды.
     *
     * @return Кластерный стейт ноды
     */
    ru.weldalix.core.server.cluster.synchronization.ClusterState getClusterState();

    /**
     * Зарегистрировать обработчик кластерного события
     *
     * @param eventClazz
     *            Класс с прикладным свойствами события
     * @param handler
     *            Обработчик события eventClazz
     */
    public void registerEventHandler(
        Class<? extends ClusterEvent> eventClazz,
        ClusterEventHandler<? extends ClusterEvent> handler);

    /**
     * Обновить кластерное состояние на ноде.
     *
     * @throws Exception
     */
    public void updateNodeState()
        throws Exception;

}

package ru.weldalix.core.server.cluster.synchronization;

/**
 * Базовый интефейс, Позволяет простой бин сделать кластерным. Вызов метода bindToCluster будет означать, что сервис
 * подключается к кластеру.
 *
 */
public interface ClusteredService
{
    /**
     * Позволяет работать с сервисом, используя кластерные события.
     *
     * @param helper
     */
    public void bindToCluster(ClusterEventHelper helper);

}

package ru.weldalix.core.server.cluster;

/**
 * Инсттрумент для контроля инициализации кластерных сервисов
 *
 */
public interface ClusterInitializationService
{
   /**
    * Starts the cluster service this instance controls.
    */
   void init();
}

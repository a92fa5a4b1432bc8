/*
 * Spring bean post-processor that, in cluster mode, binds each ClusteredService bean to the
 * cluster event helper so it can exchange messages with other nodes. All other beans pass through
 * unchanged.
 */
package ru.weldalix.core.server.cluster;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;

/**
 * бинпостпроцессор, который привязывает все бины ClusteredService к кластеру
 * для обмена сообщениями между узлами кластера
 *
 */
@Component
public class ClusteredServicePostProcessor implements BeanPostProcessor
{
    public static final Logger logger = LoggerFactory.getLogger(ClusteredServicePostProcessor.class);

    @Inject
    SpringContext springContext;
    @Inject
    ClusterServiceSynchronization synchronizer;

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException
    {
        // Binding happens after initialization, so the bean's own setup has finished before it is
        // bound.
        if (springContext.isCluster() && bean instanceof ClusteredService)
        {
            logger.info("Cluster: register [{}] to accept jgoups messages", bean.getClass().getSimpleName());
            ((ClusteredService) bean).bindToCluster(synchronizer.getClusterEventHelper());
        }
        return bean;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException
    {
        // Nothing is done before initialization; the bean is returned as given.
        return bean;
    }
}

/*
 * Exposes cluster information to scripts under the code "cluster", answering the visible-nodes
 * query by passing on the reachable-node list of the injected cluster synchronization service.
 */
package ru.weldalix.core.server.cluster;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.ClusterServiceSynchronization;

/**
 * Реализация API расширеной информации в кластере
 *
 */
@Component
@Singleton
public class ClusterApi implements IClusterApi
{
    @Inject
    private ClusterServiceSynchronization service;

    @Override
    public String code()
    {
        return "cluster";
    }

    @Override
    public List<String> getVisibleNodes()
    {
        return service.getReachableNodes();
    }
}

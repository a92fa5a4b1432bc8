/*
 * Contract for events sent between cluster nodes: an optional single destination, a multicast test
 * and a synchronous-handling flag.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

import java.io.Serializable;

import org.jgroups.Address;

/**
 * Локальное событие в кластере.
 *
 *
 */
public interface ClusterEvent extends Serializable
{
    Address getDestination();

    boolean isMulticast();

    boolean isSyncEvent();

    void setDestination(Address destination);

}

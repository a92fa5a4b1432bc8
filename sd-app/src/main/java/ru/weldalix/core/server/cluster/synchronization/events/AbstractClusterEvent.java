/*
 * Base for cluster events. It holds an optional target address: null means the event goes to every
 * node, a set address means it goes to one node. By default an event is not synchronous.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

import java.io.Serializable;

import org.jgroups.Address;

/**
 * Базовый класс локальных событий в кластере.
 */
public abstract class AbstractClusterEvent implements ClusterEvent, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Left null until setDestination is called, so a new event is multicast by default.
     */
    private Address destination = null;

    @Override
    public final Address getDestination()
    {
        return destination;
    }

    @Override
    public final boolean isMulticast()
    {
        return destination == null;
    }

    @Override
    public boolean isSyncEvent()
    {
        // Subclasses override this with true when the event must be handled synchronously.
        return false;
    }

    @Override
    public final void setDestination(Address destination)
    {
        this.destination = destination;
    }

}

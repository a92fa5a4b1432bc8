/*
 * Cluster event telling other nodes that a counter value was taken on this node. It is filled
 * through setters and always handled synchronously.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

import ru.weldalix.commons.shared.utils.Pair;

/**
 * Событие о том, что на узле получено новое значение счётчика.
 *
 *
 */
public class NumberGeneratorAcquireEvent extends AbstractClusterEvent implements ClusterEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * The counter is identified by a string and long pair; it stays null until setKey is called.
     */
    private Pair<String, Long> key;

    /**
     * A boxed Integer, so it reads null until setValue is called.
     */
    private Integer value;

    public Integer getValue()
    {
        return value;
    }

    public void setValue(Integer value)
    {
        this.value = value;
    }

    public Pair<String, Long> getKey()
    {
        return key;
    }

    @Override
    public boolean isSyncEvent()
    {
        return true;
    }

    public void setKey(Pair<String, Long> key)
    {
        this.key = key;
    }
}

/*
 * Cluster event telling nodes that a counter value was applied, filled through setters. It always
 * runs synchronously and carries the same key and value pair as the acquire event.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

import ru.weldalix.commons.shared.utils.Pair;

/**
 * Событие применения счётчика на узле.
 *
 *
 */
public class NumberGeneratorReturnEvent extends AbstractClusterEvent implements ClusterEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setKey is called.
     */
    private Pair<String, Long> key;

    private Integer value;

    @Override
    public boolean isSyncEvent()
    {
        return true;
    }

    public Pair<String, Long> getKey()
    {
        return key;
    }

    public void setKey(Pair<String, Long> key)
    {
        this.key = key;
    }

    public Integer getValue()
    {
        return value;
    }

    public void setValue(Integer value)
    {
        this.value = value;
    }

}

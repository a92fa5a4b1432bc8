/*
 * Holds a day's periods in a sorted set, which starts as an empty TreeSet ordered by
 * DayPeriod.compareTo.
 */
package ru.weldalix.core.server.timing.period;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Реализация свойств {@link DayTiming}.
 *
 */
public abstract class DayTimingImpl implements DayTiming
{
    // Храним в порядке возрастания начал.
    private SortedSet<DayPeriod> periods = new TreeSet<DayPeriod>();

    @Override
    public SortedSet<DayPeriod> getPeriods()
    {
        return periods;
    }

    @Override
    public void setPeriods(SortedSet<DayPeriod> periods)
    {
        // Stores the caller's set itself, so its ordering and any later changes to it apply here.
        this.periods = periods;
    }
}

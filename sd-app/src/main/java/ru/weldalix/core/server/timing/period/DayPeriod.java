package ru.weldalix.core.server.timing.period;

import ru.weldalix.core.shared.ITitled;

/**
 * Период времени суток, т.е. начало и конец.
 */
public interface DayPeriod extends ITitled, Comparable<DayPeriod>
{
    /**
     * Ordering among periods compares only start times, so two periods with the same start but
     * different ends compare as equal.
     */
    long getEnd();

    long getStart();

    void setEnd(long end);

    void setStart(long start);
}

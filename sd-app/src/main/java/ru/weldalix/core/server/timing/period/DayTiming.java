package ru.weldalix.core.server.timing.period;

import java.util.SortedSet;

/**
 * Расписание дня.
 *
 */
public interface DayTiming
{
    /**
     * Periods come back ordered by start, per DayPeriod.compareTo.
     */
    SortedSet<DayPeriod> getPeriods();

    /**
     * Установить список периодов. Вместимость реализуется на выбор средствами
     * реализации.
     */
    void setPeriods(SortedSet<DayPeriod> periods);
}

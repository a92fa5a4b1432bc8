package ru.weldalix.core.server.timing.period;

import java.util.Date;

/**
 *
 * Расписание на указанную дату.
 *
 */
public interface DateTiming extends DayTiming
{
    /**
     * Первый день, начиная с которого действует это расписание(как на начало суток).
     */
    Date getDate();

    /**
     * Первый день, начиная с которого действует это расписание(как на начало суток).
     */
    void setDate(Date date);
}

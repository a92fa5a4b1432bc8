/*
 * Mutable holder for one task's timing data: a deadline, per-date override timings, weekday
 * timings keyed by an integer day, a resolution time held as a long, and a registration date fixed
 * at construction. Getters hand back the stored map objects themselves, and setters replace the
 * references as given, so a caller that edits a returned map changes this object too.
 */
package ru.weldalix.core.server.timing;

import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

import ru.weldalix.core.server.timing.period.DateTiming;
import ru.weldalix.core.server.timing.period.WeekDayTiming;

/**
 * Тайм-шит задачи, который содержит информацию
 * <li>об общем времени обработки</li>
 * <li>серии рабочих интервалов,действующих по дням недели</li>
 * <li>исключения для определенных дней</li>
 * 
 */
public class TimesheetImpl implements Timesheet
{
    /** дедлайн даты */
    private Date deadLineDate;
    /** исключения */
    private SortedMap<Date, DateTiming> excludedTimings;
    /** расписание */
    private SortedMap<Integer, WeekDayTiming> dateTimings;
    /** дата регистрации расписания */
    private final Date registrationDate;
    /** время обработки */
    private long resolutionTime;

    public TimesheetImpl()
    {
        // The no-argument form stamps the registration date with the moment of construction.
        this(new Date());
    }

    public TimesheetImpl(Date registrationDate)
    {
        this.registrationDate = registrationDate;
        // Both maps start as empty TreeMaps, so the getters return non-null maps until a setter
        // stores null.
        excludedTimings = new TreeMap<Date, DateTiming>();
        dateTimings = new TreeMap<Integer, WeekDayTiming>();
    }

    @Override
    public Date getDeadLineDate()
    {
        return deadLineDate;
    }

    @Override
    public SortedMap<Date, DateTiming> getExcludedTimings()
    {
        return excludedTimings;
    }

    @Override
    public Date getRegistrationDate()
    {
        return registrationDate;
    }

    @Override
    public long getResolutionTime()
    {
        return resolutionTime;
    }

    @Override
    public SortedMap<Integer, WeekDayTiming> getWeekDayTimings()
    {
        return dateTimings;
    }

    @Override
    public void setDeadLineDate(Date deadLineDate)
    {
        this.deadLineDate = deadLineDate;
    }

    @Override
    public void setExcludedTimings(SortedMap<Date, DateTiming> timings)
    {
        this.excludedTimings = timings;
    }

    @Override
    public void setResolutionTime(long time)
    {
        this.resolutionTime = time;
    }

    @Override
    public void setWeekDayTimings(SortedMap<Integer, WeekDayTiming> timings)
    {
        // The map is kept by reference with no copy or null check, as in the other map setter.
        this.dateTimings = timings;
    }
}

/*
 * Stores a day's periods together with a Calendar day number, and provides a comparator that
 * orders such schedules Monday first.
 */
package ru.weldalix.core.server.timing.period;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Реализация свойств {@link WeekDayTiming}.
 *
 */
public class WeekDayTimingImpl extends DayTimingImpl implements WeekDayTiming
{
    private int day;

    /**
     * Сравнитель начал недельных периодов.
     */
    public static final Comparator<WeekDayTiming> COMPARATOR = new Comparator<WeekDayTiming>()
    {
        private int getDayOfWeek(int day)
        {
            // Shifts Calendar numbering so Monday maps to 0. With MONDAY = 2, SUNDAY = 1 gives (7
            // + 1 - 2) % 7 = 6 and TUESDAY = 3 gives 1. Adding 7 keeps the operand non-negative
            // for days 1 to 7.
            return (7 + day - Calendar.MONDAY) % 7;
        }

        @Override
        public int compare(WeekDayTiming o1, WeekDayTiming o2)
        {
            int day1 = getDayOfWeek(o1.getDayOfWeek());
            int day2 = getDayOfWeek(o2.getDayOfWeek());
            // Both values lie in 0..6, so the subtraction cannot overflow.
            return day1 - day2;
        }
    };

    public WeekDayTimingImpl()
    {
    }

    /**
     * См. {@link #getDayOfWeek() }.
     */
    public WeekDayTimingImpl(int day)
    {
        this();
        this.setDayOfWeek(day);
    }

    @Override
    public int getDayOfWeek()
    {
        return day;
    }

    @Override
    public void setDayOfWeek(int day)
    {
        this.day = day;
    }

    @Override
    public String toString()
    {
        // DayTimingImpl does not override toString, so super.toString() is Object's default and
        // the periods are not printed.
        return "WeekDayTimingImpl: " + day + " (" + super.toString() + ")";
    }
}

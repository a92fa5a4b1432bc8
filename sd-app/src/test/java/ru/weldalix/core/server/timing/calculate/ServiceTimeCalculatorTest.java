/*
 * Checks ServiceTimeCalculator's working-time arithmetic in three ways. From a start and a service
 * time it gets the end date, and from a start and an end it gets the service time. It also moves a
 * start into working time, and exception days replace the weekly schedule. The week scheme is a
 * set of millisecond ranges from Monday 00:00, the calculator works in UTC, and exception keys are
 * dates in the default zone. One test uses TimingCalculators with a timesheet instead. All dates
 * fall in March 2024, where the 1st is a Friday and the 4th a Monday.
 */
package ru.weldalix.core.server.timing.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;

import ru.weldalix.common.server.range.LongRange;
import ru.weldalix.core.server.timing.TimesheetImpl;
import ru.weldalix.core.server.timing.period.DayPeriod;
import ru.weldalix.core.server.timing.period.DayPeriodImpl;
import ru.weldalix.core.server.timing.period.WeekDayTiming;
import ru.weldalix.core.server.timing.period.WeekDayTimingImpl;

/**
 * Расчет дат и времени выполнения работ по расписанию рабочего времени
 */
public class ServiceTimeCalculatorTest
{
    /**
     * One hour in milliseconds; the L suffix keeps the arithmetic in long.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Пятидневка с 9 до 18 (смещения от начала недели - понедельника)
     */
    private static Ranges workWeek()
    {
        Ranges week = new Ranges();
        // Days 0 to 4 are Monday to Friday; e.g. day 4 is [4*MS_IN_DAY+9h, 4*MS_IN_DAY+18h], 9
        // hours a day and 45 a week.
        for (int day = 0; day < 5; day++)
        {
            week.add(new LongRange(day * ServiceTimeCalculator.MS_IN_DAY + 9 * HOUR,
                day * ServiceTimeCalculator.MS_IN_DAY + 18 * HOUR));
        }
        return week;
    }

    /** Момент в UTC; 1 марта 2024 - пятница */
    private static Date utc(int day, int hour)
    {
        Calendar c = Calendar.getInstance(UTC);
        // clear() zeroes seconds and milliseconds, so moments fall on whole hours.
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, 0);
        return c.getTime();
    }

    /** Дата исключения из расписания (ключ берется в зоне по умолчанию) */
    private static Date excludeDay(int day)
    {
        // Unlike utc, this uses the default zone, as exception keys do.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, 12, 0);
        return c.getTime();
    }

    private static ServiceTimeCalculator calculator(Ranges week, Map<Date, Ranges> excludes)
    {
        // setScheme returns the calculator, which allows chaining.
        return new ServiceTimeCalculator(UTC).setScheme(week, excludes);
    }

    /**
     * Срок переносится через выходные: пятница 17:00 + 2 часа = понедельник 10:00, и обратно
     */
    @Test
    public void endDateAndServiceTimeOverWeekend()
    {
        ServiceTimeCalculator calc = calculator(workWeek(), Collections.<Date, Ranges> emptyMap());
        calc.setStartDate(utc(1, 17));
        calc.setServiceTime(2 * HOUR);
        // Friday 17:00-18:00 gives one hour, the weekend none, and Monday 9:00-10:00 the second,
        // so the end is 10:00.
        assertEquals(utc(4, 10), calc.getServiceEndDate());

        calc.setEndDate(utc(4, 10));
        // The reverse calculation over the same span gives back 2 hours.
        assertEquals(2 * HOUR, calc.getServiceTime());
    }

    /**
     * Целые недели между неделями начала и окончания считаются по недельному расписанию
     */
    @Test
    public void serviceTimeOverWholeWeeks()
    {
        ServiceTimeCalculator calc = calculator(workWeek(), Collections.<Date, Ranges> emptyMap());
        calc.setStartDate(utc(1, 17));
        calc.setEndDate(utc(18, 10));
        // Friday 1st gives 1 h, the weeks of the 4th-8th and 11th-15th give 45 h each, and Monday
        // the 18th gives 1 h until 10:00: 92 h in total.
        assertEquals((1 + 45 + 45 + 1) * HOUR, calc.getServiceTime());
    }

    /**
     * Расчет по расписанию (таймшиту) в зоне по умолчанию: пятница 17:00 + 2 часа = понедельник 10:00
     */
    @Test
    public void endDateByTimesheet()
    {
        TreeMap<Integer, WeekDayTiming> week = new TreeMap<Integer, WeekDayTiming>();
        // The timesheet uses Calendar weekday numbers, with empty period sets for Saturday and
        // Sunday.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++)
        {
            WeekDayTimingImpl timing = new WeekDayTimingImpl(day);
            TreeSet<DayPeriod> periods = new TreeSet<DayPeriod>();
            if (day != Calendar.SUNDAY && day != Calendar.SATURDAY)
            {
                periods.add(new DayPeriodImpl(9 * HOUR, 18 * HOUR));
            }
            timing.setPeriods(periods);
            week.put(day, timing);
        }
        TimesheetImpl timesheet = new TimesheetImpl();
        timesheet.setWeekDayTimings(week);

        // Start and zone are in the default zone, so the expected result matches the UTC case.
        ITimingCalculator calc = new TimingCalculators().getCalculator(timesheet, local(1, 17), TimeZone.getDefault());
        calc.setServiceTime(2 * HOUR);
        assertEquals(local(4, 10), calc.getServiceEndDate());
    }

    /** Момент в зоне по умолчанию */
    private static Date local(int day, int hour)
    {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, 0);
        return c.getTime();
    }

    /**
     * Исключение заменяет расписание своего дня: праздничный понедельник и рабочая суббота
     */
    @Test
    public void excludesReplaceDaySchedule()
    {
        Map<Date, Ranges> holiday = new HashMap<Date, Ranges>();
        // An empty Ranges makes Monday the 4th a day off, so the second hour falls on Tuesday the
        // 5th at 10:00.
        holiday.put(excludeDay(4), new Ranges());
        ServiceTimeCalculator calc = calculator(workWeek(), holiday);
        calc.setStartDate(utc(1, 17));
        calc.setServiceTime(2 * HOUR);
        assertEquals(utc(5, 10), calc.getServiceEndDate());

        Map<Date, Ranges> workingSaturday = new HashMap<Date, Ranges>();
        // Exception ranges are offsets within that day: Saturday the 2nd has 10:00-12:00, so
        // Friday's last hour plus Saturday 10:00-11:00 ends at 11:00.
        workingSaturday.put(excludeDay(2), new Ranges(new LongRange(10 * HOUR, 12 * HOUR)));
        // setScheme replaces the scheme on the same calculator; the start of Friday 17:00 is kept.
        calc.setScheme(workWeek(), workingSaturday);
        calc.setServiceTime(2 * HOUR);
        assertEquals(utc(2, 11), calc.getServiceEndDate());
    }

    /**
     * Начало работ, пришедшееся на выходные, переносится на начало рабочего времени
     */
    @Test
    public void serviceStartMovedToWorkingTime()
    {
        ServiceTimeCalculator calc = calculator(workWeek(), Collections.<Date, Ranges> emptyMap());
        calc.setStartDate(utc(2, 12));
        // A start on Saturday noon moves to the next working moment, Monday 9:00.
        assertEquals(utc(4, 9), calc.getServiceStartDate());
    }

    /**
     * Без недельного расписания время есть только в днях-исключениях; если его не хватает, срока нет
     */
    @Test
    public void onlyExcludes()
    {
        Map<Date, Ranges> days = new HashMap<Date, Ranges>();
        days.put(excludeDay(5), new Ranges(new LongRange(10 * HOUR, 12 * HOUR)));
        days.put(excludeDay(7), new Ranges(new LongRange(10 * HOUR, 12 * HOUR)));
        // An empty week scheme leaves only the exception days on the 5th and 7th, each with
        // 10:00-12:00.
        ServiceTimeCalculator calc = calculator(new Ranges(), days);
        calc.setStartDate(utc(5, 11));
        calc.setServiceTime(2 * HOUR);
        // Start 11:00 on the 5th: 11:00-12:00 gives one hour and 10:00-11:00 on the 7th the other.
        assertEquals(utc(7, 11), calc.getServiceEndDate());

        calc.setServiceTime(4 * HOUR);
        // Only 3 hours exist after the start, so 4 hours give no end date (null).
        assertNull(calc.getServiceEndDate());
    }

    /**
     * Диапазон расписания не может выходить за пределы недели
     */
    @Test(expected = IllegalArgumentException.class)
    public void weekRangeBeyondWeekRejected()
    {
        // A range ending one hour after the week's length is rejected with
        // IllegalArgumentException when the scheme is set.
        calculator(new Ranges(new LongRange(0L, ServiceTimeCalculator.MS_IN_WEEK + HOUR)),
            Collections.<Date, Ranges> emptyMap());
    }

    /**
     * Срок не рассчитывается без даты начала
     */
    @Test(expected = IllegalStateException.class)
    public void endDateWithoutStart()
    {
        // setServiceTime returns the calculator; without setStartDate, asking for the end throws
        // IllegalStateException.
        calculator(workWeek(), Collections.<Date, Ranges> emptyMap()).setServiceTime(HOUR).getServiceEndDate();
    }
}

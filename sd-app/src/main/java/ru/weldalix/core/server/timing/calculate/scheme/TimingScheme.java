/*
 * Builds, lazily and on demand, a day-by-day map from day start to SchemeNode out of a Timesheet's
 * weekly periods and per-date exceptions. Every day covered by a lookup is filled in, extending
 * forward from the last day or backward from the first. Each node's offset is the working time
 * accumulated from the first day ever built, which gives offsets their zero. getEntry is the
 * single entry point, and it and clear serialize the mutable map and bounds behind one lock.
 */
package ru.weldalix.core.server.timing.calculate.scheme;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.weldalix.commons.server.utils.DateUtils;
import ru.weldalix.core.server.timing.Timesheet;
import ru.weldalix.core.server.timing.period.DateTiming;
import ru.weldalix.core.server.timing.period.DayPeriod;
import ru.weldalix.core.server.timing.period.DayPeriodImpl;

/**
 * Вспомогательный класс, представляющий расчетную схему периодов
 */
@Deprecated
public class TimingScheme
{
    /**
     * One day's working periods as start→end offsets from midnight, with their summed length as
     * workTime.
     */
    private static class DayDescr
    {
        private long workTime;

        private final TreeMap<Long, Long> periods = new TreeMap<Long, Long>();

        private DayDescr(DayPeriod period)
        {
            workTime = period.getEnd() - period.getStart();
            periods.put(period.getStart(), period.getEnd());
        }

        private DayDescr(Set<DayPeriod> periods)
        {
            workTime = 0;
            for(DayPeriod period : periods)
            {
                workTime += period.getEnd() - period.getStart();
                this.periods.put(period.getStart(), period.getEnd());
            }
        }

        /**
         * @return the periods
         */
        private TreeMap<Long, Long> getPeriods()
        {
            return periods;
        }

        /**
         * @return the workTime
         */
        private long getWorkTime()
        {
            return workTime;
        }
    }

    // больше суток
    private static final int MORE_THEN_ONE_DAY = 100000000;

    // меньше суток
    private static final int LESS_THEN_ONE_DAY = 50000000;

    /**
     * The value fits in an int: 604,800,000 ms.
     */
    private static final int MILLIS_IN_WEEK = 7 * 24 * 3600 * 1000;

    public static TimingScheme buildScheme(Timesheet timesheet)
    {
        return new TimingScheme(timesheet);
    }

    /**
     * The map grows only inside getEntry under the lock, and clear replaces it.
     */
    private volatile TreeMap<Long, SchemeNode> scheme = new TreeMap<Long, SchemeNode>();

    private TreeMap<Long, DayDescr> orderedExcludedDays;

    // индекс 0 не используется: дни недели нумеруются с 1
    private final DayDescr[] weekPeriods = new DayDescr[8];

    /**
     * The initial bounds are reversed, so the first lookup always fails checkBounds and builds a
     * day.
     */
    private long lowBound = Long.MAX_VALUE;

    /**
     * The upper bound is exclusive: the start of the day after the last built day.
     */
    private long upBound = Long.MIN_VALUE;

    // сколько рабочего времени в неделе
    // для расчета начального мультипликатора
    private double schemeInitMultiplier = 0;

    private boolean is24x7;

    private final Lock lock = new ReentrantLock();

    /**
     * Создает расчетную схему на основе увазанных в расписании
     * стандартных периодов работы для дней недели и исключаемых из этих правил дат
     */
    private TimingScheme(Timesheet timesheet)
    {
        initScheme(timesheet);
    }

    public void clear()
    {
        lock.lock();
        try
        {
            scheme = new TreeMap<Long, SchemeNode>();
            lowBound = Long.MAX_VALUE;
            upBound = Long.MIN_VALUE;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Seeks the starting entry of the interval which corresponds to the specified datetime. Any time should located
     * in correct datetime interval, even by next and previous entries
     */
    public Map.Entry<Long, SchemeNode> getEntry(long dateTime)
    {
        lock.lock();
        try
        {
            if(!checkBounds(dateTime))
            {
                // сдвигаем, если надо
                addDay(scheme, dateTime);
            }
            // floorEntry returns the latest day start not after dateTime, the day containing it.
            return scheme.floorEntry(dateTime);
        }
        finally
        {
            lock.unlock();
        }

    }

    public Map.Entry<Long, SchemeNode> getNextEntry(Map.Entry<Long, SchemeNode> entry)
    {
        // Adding more than a day to a day start lands in the following day, even for 25-hour days,
        // and the result is built if needed.
        return getEntry(entry.getKey() + MORE_THEN_ONE_DAY);
    }

    public Map.Entry<Long, SchemeNode> getPrevEntry(Map.Entry<Long, SchemeNode> entry)
    {
        // Subtracting under a day from a day start lands in the previous day, even when it lasts
        // 23 hours.
        return getEntry(entry.getKey() - LESS_THEN_ONE_DAY);
    }

    /**
     * Добавляет день.<br>
     * date = DateUtils.truncateDate(date)); будет заключаться в нужных границах
     *
     * @param scheme
     * @param date
     *            начальный день
     */
    private void addDay(NavigableMap<Long, SchemeNode> scheme, long date)
    {
        long dateMillis = DateUtils.truncateDate(new Date(date)).getTime();
        if(scheme.isEmpty())
        {
            // The first day ever built gets offset 0; all other offsets are relative to it.
            scheme.put(dateMillis, createSchemeNode(0, dateMillis));
        }
        else
        {

            Map.Entry<Long, SchemeNode> firstEntry;
            int direction;
            long workTimeOffset;
            // A day at or past the exclusive upper bound extends forward; otherwise it lies before
            // lowBound and extends backward.
            if(!checkUpBound(dateMillis))
            {
                direction = 1; // positive direction
                firstEntry = scheme.lastEntry();
                // offset on lasts day
                SchemeNode node = firstEntry.getValue();
                // The next day forward starts with the last day's offset plus its work time.
                // Example: Mon offset 0 with 9h gives Tue offset 9h.
                workTimeOffset = node.getWorkTimeOffset() + node.getNodeWorkTime();
            }
            else
            {
                direction = -1;
                firstEntry = scheme.firstEntry(); // get first entry
                // Going backward, the first day's offset is passed as is and each earlier day
                // subtracts its own work time in initScheme.
                workTimeOffset = firstEntry.getValue().getWorkTimeOffset();
            }
            long firstTime = firstEntry.getKey();
            // Every day between the current edge and the target is created, so the map has no gaps
            // and offsets stay cumulative.
            initScheme(incrementDays(firstTime, direction), workTimeOffset, dateMillis, direction, scheme);
        }
        updateBounds(dateMillis);
    }

    private boolean checkBounds(long day)
    {
        return checkLowBound(day) && checkUpBound(day);
    }

    private boolean checkLowBound(long day)
    {
        return lowBound <= day;
    }

    private boolean checkUpBound(long day)
    {
        return day < upBound;
    }

    private SchemeNode createSchemeNode(long workingOffset, DayDescr descr)
    {
        return new SchemeNode(workingOffset, schemeInitMultiplier, descr.getPeriods(), descr.getWorkTime());
    }

    private SchemeNode createSchemeNode(long workingOffset, long day)
    {
        DayDescr descr = getDescr(day);
        return createSchemeNode(workingOffset, descr);
    }

    private DayDescr getDescr(long day)
    {
        DayDescr descr;
        // A date exception replaces the weekly rule for that day completely.
        if(orderedExcludedDays.containsKey(day))
        {
            // Если этот день является исключением
            descr = orderedExcludedDays.get(day);
        }
        else
        {
            descr = getWeekDayDescr(day);
        }
        return descr;
    }

    private DayDescr getWeekDayDescr(long day)
    {
        if(!is24x7)
        {
            // Локальное время для DayPeriod
            return weekPeriods[DateUtils.createCalendar(new Date(day)).get(Calendar.DAY_OF_WEEK)];
        }
        else
        {
            // Если в таймшите нет рабочего времени по дням недели, то проверять день недели не надо ни на что.
            // Новый день - новый период.
            return new DayDescr(new DayPeriodImpl(0L, incrementDays(day, 1) - day));
        }
    }

    private long incrementDays(long day, int daysCount)
    {
        return DateUtils.addDays(DateUtils.truncateDate(new Date(day)), daysCount).getTime();
    }

    private void initExcludedDays(SortedMap<Date, DateTiming> excludedDays)
    {
        orderedExcludedDays = new TreeMap<Long, DayDescr>();
        for(Map.Entry<Date, DateTiming> e : excludedDays.entrySet())
        {
            // Keys are truncated to day start to match the keys used in getDescr lookups.
            long time = DateUtils.truncateDate(e.getKey()).getTime();
            DayDescr descr = new DayDescr(e.getValue().getPeriods());
            orderedExcludedDays.put(time, descr);
        }
    }

    /**
     *  initialize mutiplyer,
     *  the same week day periods throughout
     */
    private void initMultiplier()
    {
        for(int i = 1; i <= 7; i++)
        {
            // This adds onto the field, which initWeekPeriods has already accumulated into.
            schemeInitMultiplier += weekPeriods[i].getWorkTime();
        }
        if(schemeInitMultiplier == 0)
        {
            is24x7 = true;
            schemeInitMultiplier = 1;
        }
        else
        {
            is24x7 = false;
            // The multiplier is the calendar milliseconds of a week divided by the accumulated
            // work time; step uses it to convert work into calendar time.
            schemeInitMultiplier = MILLIS_IN_WEEK / schemeInitMultiplier;
        }
    }

    /**
     *  Initialise new scheme periods
     */
    private NavigableMap<Long, SchemeNode> initScheme(long from, long firstWorkingTimeOffset, long to, int direction,
            NavigableMap<Long, SchemeNode> scheme)
    {
        long workingTimeOffset = firstWorkingTimeOffset;
        long day = from;
        do
        {
            DayDescr descr = getDescr(day);
            if(direction < 0)
            {
                // Going backward, the offset drops by the day's work time before the node is
                // created, so it is still the work accumulated before that day.
                workingTimeOffset -= descr.getWorkTime();
            }
            SchemeNode node = createSchemeNode(workingTimeOffset, descr);
            scheme.put(day, node);
            if(direction > 0)
            {
                workingTimeOffset += node.getNodeWorkTime();
            }
            // The loop checks `to` after storing the day, so the target day is included and from
            // == to builds one day.
            if(day == to)
                break;
            day = incrementDays(day, direction);
        }
        while(true);
        return scheme;
    }

    /**
     * Инициализирует исключаемые даты, периоды дней недели и начальный множитель.<br>
     * Если по дням недели рабочего времени нет, схема будет состоять из интервалов
     * длиной в сутки (c 0L до начала следующего дня).
     */
    private void initScheme(Timesheet timesheet)
    {
        SortedMap<Date, DateTiming> excludedDays = timesheet.getExcludedTimings();
        initExcludedDays(excludedDays);
        initWeekPeriods(timesheet);
        initMultiplier();
    }

    private void initWeekPeriods(Timesheet timesheet)
    {
        for(int i = 1; i <= 7; i++)
        {
            DayDescr dayDescr = new DayDescr(timesheet.getWeekDayTimings().get(i).getPeriods());
            weekPeriods[i] = dayDescr;
            schemeInitMultiplier += dayDescr.getWorkTime();
        }
    }

    private void updateBounds(long day)
    {
        // Bounds only widen, which matches the gap-free growth of the map.
        if(lowBound > day)
            lowBound = day;
        long next = incrementDays(day, 1);
        if(upBound < next)
            upBound = next;
    }

}

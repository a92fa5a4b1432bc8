/*
 * Computes working time against a weekly schedule of ranges, held as millisecond offsets from the
 * start of a week, plus per-date override days that replace the schedule on those dates. Three
 * results are computed lazily and cached: the end instant reached after a given service time from
 * the start, the service time between start and end, and the first working instant at or after
 * start. Setters clear these caches through reset, and ensureData rebuilds the override map, keyed
 * by day start, on demand after a scheme, calendar or zone change. All calculations reposition the
 * single shared calendar field, which also defines where days and weeks begin.
 */
package ru.weldalix.core.server.timing.calculate;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import ru.weldalix.common.server.range.DateRange;
import ru.weldalix.common.server.range.LongRange;
import ru.weldalix.commons.server.utils.DateUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Расчет обрезанных дат, с остановкой в промежутках выходных.
 *
 */
public class ServiceTimeCalculator implements ITimingCalculator
{
    /**
     * константа "миллисекунд в дне"
     */
    public static final long MS_IN_DAY = 1000 * 60 * 60 * 24;
    /**
     * константа "миллисекунд в неделе"
     */
    public static final long MS_IN_WEEK = MS_IN_DAY * 7;

    /**
     * Every constructor and setCalendar apply this, so weeks taken from the calendar begin on
     * Monday and offset 0 in weekRanges is the start of Monday.
     */
    public static final int WEEK_FIRST_DAY = Calendar.MONDAY;

    /**
     * диапазоны есть служебное время (24*7 по умолчанию)
     */
    public final static Ranges RANGES_24x7 = //
            new Ranges(new LongRange(0L, MS_IN_WEEK));

    private Calendar calendar;

    /**
     * Defaults to the static whole-week set; this class only reads it or clones it, never
     * modifying it, so the shared constant stays intact.
     */
    private Ranges weekRanges = RANGES_24x7;
    /**
     * Overrides keyed by the start-of-day millis of each date in the calendar's zone; null means
     * ensureData must rebuild the map from excludeDates.
     */
    private TreeMap<Long, Ranges> excludes = null;
    private Map<Date, Ranges> excludeDates = Collections.emptyMap();
    private Date start = null;
    private Date end = null;

    /**
     * Holds -1 when unknown. Setting a start, range, scheme, calendar or zone runs reset and sets
     * it back to -1, so setServiceTime must come after those calls before the end date is
     * requested.
     */
    private long serviceTime = 0;
    private Date serviceStart = null;
    private Date serviceEnd = null;

    public ServiceTimeCalculator()
    {
        calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(WEEK_FIRST_DAY);
    }

    public ServiceTimeCalculator(Locale locale)
    {
        calendar = Calendar.getInstance(locale);
        calendar.setFirstDayOfWeek(WEEK_FIRST_DAY);
    }

    public ServiceTimeCalculator(final TimeZone timeZone)
    {
        calendar = Calendar.getInstance(timeZone);
        calendar.setFirstDayOfWeek(WEEK_FIRST_DAY);
    }

    public ServiceTimeCalculator(final TimeZone timeZone, Locale locale)
    {
        calendar = Calendar.getInstance(timeZone, locale);
        calendar.setFirstDayOfWeek(WEEK_FIRST_DAY);
    }

    /**
     * Получить дату окончания работ
     */
    public Date getEndDate()
    {
        return end;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.timing.calculate.ITimingCalculator#getServiceEndDate()
     */
    @Override
    public Date getServiceEndDate()
    {
        // Computed once and cached until a setter clears it; throws IllegalStateException if the
        // start date or a non-negative service time is missing.
        if (serviceEnd == null)
        {
            serviceEnd = calculateServiceEndDate();
        }
        return serviceEnd;
    }

    /**
     * @see ru.weldalix.core.server.timing.calculate.ITimingCalculator#getServiceStartDate()
     */
    @Override
    public Date getServiceStartDate()
    {
        if (serviceStart == null)
        {
            serviceStart = searchServiceStartDate();
        }
        return serviceStart;
    }

    /**
     * Возвращает время выполнения работ, время в мс
     */
    @Override
    public long getServiceTime()
    {
        // A negative value marks the cache as empty, so the time is derived from start and end; a
        // value given through setServiceTime is returned unchanged.
        if (serviceTime < 0)
        {
            serviceTime = calculateServiceTime();
        }
        return serviceTime;
    }

    /**
     * Получить дату старта работ
     */
    public Date getStartDate()
    {
        return start;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.timing.calculate.ITimingCalculator#getTimeZone()
     */
    @Override
    public TimeZone getTimeZone()
    {
        return calendar.getTimeZone();
    }

    public ServiceTimeCalculator setCalendar(Calendar calendar)
    {
        this.calendar = calendar;
        this.calendar.setFirstDayOfWeek(WEEK_FIRST_DAY);
        // The override keys depend on the calendar's zone, so they are rebuilt on next use.
        this.excludes = null; // сброс
        reset();
        return this;
    }

    public ServiceTimeCalculator setDateRange(DateRange range)
    {
        this.start = range.getStart();
        this.end = range.getEnd();
        reset();
        return this;
    }

    /**
     * Установить дату окончания выполнения работ
     */
    @Override
    public ServiceTimeCalculator setEndDate(Date end)
    {
        // Changing only the end keeps the cached start date but drops the cached end date and
        // service time, both of which depend on it.
        if (!ObjectUtils.equals(end, this.end))
        {
            new DateRange(start, end); // для проверки правильности; бросит IAE
            this.end = end;
            this.serviceEnd = null;
            this.serviceTime = -1;
        }
        return this;
    }

    /**
     * Устанавливает расписание РВ дней недели, и исключения из расписания
     * Диапазоны РВ исключений не превышают MS_IN_DAY,
     * Диапазоны РВ в неделе не превышают MS_IN_WEEK
     *
     * @param weekRanges Диапазоны РВ внутри недели в мс
     * @param excludes Исключения из расписания (задают дату)
     * @throws IllegalArgumentException диапазон превышает размер недели / дня
     */
    public ServiceTimeCalculator setScheme(Ranges weekRanges, Map<Date, Ranges> excludes)
            throws IllegalArgumentException
    {
        // ceiling is non-null when some range contains MS_IN_WEEK or begins after it; override
        // days are checked against MS_IN_DAY the same way.
        if (weekRanges.ceiling(MS_IN_WEEK) != null)
            throw new IllegalArgumentException("Range shall not exceed the week length");
        // The week schedule is cloned, while the override map is kept by reference and converted
        // later in ensureData.
        this.weekRanges = weekRanges.clone();
        for (Ranges rs : excludes.values())
        {
            if (rs.ceiling(MS_IN_DAY) != null)
                throw new IllegalArgumentException("Range shall not exceed the day length");
        }
        this.excludeDates = excludes;
        this.excludes = null; // сброс
        reset();
        return this;
    }

    @Override
    public ServiceTimeCalculator setServiceTime(long timeMS)
    {
        this.serviceTime = timeMS;
        this.serviceEnd = null;
        return this;
    }

    /**
     * Установить дату начала выполнения работ
     */
    @Override
    public ServiceTimeCalculator setStartDate(Date start)
    {
        if (!ObjectUtils.equals(start, this.start))
        {
            new DateRange(start, this.end); // для проверки правильности; бросит IAE
            this.start = start;
            reset();
        }
        return this;
    }

    public ServiceTimeCalculator setTimeZone(TimeZone timeZone)
    {
        calendar.setTimeZone(timeZone);
        this.excludes = null; // сброс
        reset();
        return this;
    }

    /**
     * Вычисляет дату окончания выполнения работ (перенос, учитывает исключения, выходные, и тд.)
     */
    private Date calculateServiceEndDate()
    {
        if (start == null || serviceTime < 0)
        {
            throw new IllegalStateException("startDate or serviceTime is not set");
        }
        ensureData();
        // With no weekly time at all, only override days can hold working time, so the walk runs
        // over them day by day instead.
        if (weekRanges.getRangesLength() == 0) // недельное расписание отсутствует
            return calculateServiceEndDateFromExcludes();

        long time = serviceTime; // оставшееся время

        // неделя начала работ
        calendar.setTime(start);
        long fromms = calendar.getTimeInMillis();
        LongRange week = getAbsRange(fromms, Calendar.WEEK_OF_YEAR);
        Ranges ranges = weekServiceTimeRanges(week);
        // This is the working time left in the start week after the start instant, in
        // week-relative offsets.
        long startWeekTime = ranges.getRangesLengthFrom(fromms - week.getStart());
        // Example with a Monday-to-Friday 9:00–18:00 schedule of 45 hours: a start at Friday 17:00
        // with 3 hours of service leaves 1 hour this week, so 2 hours carry into the next week and
        // getRangeValueFromBegin places the end at Monday 11:00.
        if (time > startWeekTime) // время выходит за пределы текущей недели
        {
            time -= startWeekTime;
            // ищем первую неделю, в которой есть доступное время
            do
            {
                week = getAbsRange(week.getEnd(), Calendar.WEEK_OF_YEAR);
                ranges = weekServiceTimeRanges(week);

                if (time <= ranges.getRangesLength()) // результирующая неделя найдена
                    break;
                // time съел всю неделю, смещаемся на следующую
                time -= ranges.getRangesLength();
            }
            while (true);
            // ищем в неделе нужный день и время в дне
            Long v = ranges.getRangeValueFromBegin(time);
            return new Date(week.getStart() + v);
        }
        else // все в пределах текущей недели
        {
            // ищем в недельке конкретное время начала
            Long v = ranges.getRangeValueFromDistance(fromms - week.getStart(), time);
            return new Date(week.getStart() + v);
        }
    }

    /**
     * Поиск даты окончания выполнения работ, игнорируя недельный цикл РВ.
     */
    private Date calculateServiceEndDateFromExcludes()
    {
        calendar.setTime(start);
        long fromms = calendar.getTimeInMillis();
        long time = serviceTime;

        // Overrides are keyed by day start, so the start day's own entry is looked up first, and
        // only its time after the start instant counts.
        DateUtils.trunc(calendar, Calendar.DATE);
        long dayStart = calendar.getTimeInMillis();
        Ranges ranges = excludes.get(dayStart);
        if (ranges != null)
        {
            long startDayTime = ranges.getRangesLengthFrom(fromms - dayStart);
            if (time <= startDayTime)
                return new Date(dayStart + ranges.getRangeValueFromDistance(fromms - dayStart, time));
            else
                time -= startDayTime;
        }
        // Later override days are used whole, in date order; null is returned when the service
        // time exceeds all of them.
        for (Map.Entry<Long, Ranges> e : excludes.tailMap(dayStart, false).entrySet())
        {
            ranges = e.getValue();
            if (time > ranges.getRangesLength())
                time -= ranges.getRangesLength();
            else
                return new Date(e.getKey() + ranges.getRangeValueFromBegin(time));
        }
        return null;
    }

    /**
     * Расчитывает время выполнения работ
     */
    private long calculateServiceTime()
    {
        if (start == null || end == null)
        {
            throw new IllegalStateException("startDate or endDate is not set");
        }
        ensureData();
        if (weekRanges.getRangesLength() == 0) // недельное расписание отсутствует
        {
            return calculateServiceTimeFromExcludes();
        }
        calendar.setTime(start);
        long fromms = calendar.getTimeInMillis();
        calendar.setTime(end);
        long toms = calendar.getTimeInMillis();
        // неделя начала работ
        long res = 0L;
        LongRange startWeek = getAbsRange(fromms, Calendar.WEEK_OF_YEAR);
        Ranges startRanges = weekServiceTimeRanges(startWeek);
        res = startRanges.getRangesLengthFrom(fromms - startWeek.getStart());
        if (startWeek.contains(toms)) // окончание в той же неделе
        {
            // Within the same week, the remainder after start plus the prefix before end, minus
            // the week total, leaves the time in between; for example, 20 + 30 - 45 = 5 hours.
            res += startRanges.getRangesLengthTill(toms - startWeek.getStart()); // время до нужной точки
            res -= startRanges.getRangesLength(); // вычитаем полную длину недели
        }
        else
        {
            LongRange endWeek = getAbsRange(toms, Calendar.WEEK_OF_YEAR);
            Ranges endRanges = weekServiceTimeRanges(endWeek);
            res += endRanges.getRangesLengthTill(toms - endWeek.getStart()); // время в неделе окончания
            // For weeks strictly between the start and end weeks, runs of plain weeks count as the
            // schedule total times their number. Each week holding an override day goes through
            // weekServiceTimeRanges. Jumping current to that week's end covers every override in
            // that week at once.
            if (startWeek.getEnd() < endWeek.getStart()) // есть целые недели между ними
            {
                Long current = startWeek.getEnd();
                Long ceilExclude;
                // массово добавляем недели внутри расписания
                while ((ceilExclude = excludes.ceilingKey(current)) != null && ceilExclude < endWeek.getStart())
                {
                    LongRange exclWeek = getAbsRange(ceilExclude, Calendar.WEEK_OF_YEAR);
                    res += weekRanges.getRangesLength() * weekCount(current, exclWeek.getStart());
                    res += weekServiceTimeRanges(exclWeek).getRangesLength();
                    current = exclWeek.getEnd();
                }
                res += weekRanges.getRangesLength() * weekCount(current, endWeek.getStart());
            }
        }
        return res;
    }

    /**
     * Расчитывает время выполнения работ в исключениях
     */
    private long calculateServiceTimeFromExcludes()
    {
        // день начала работ
        calendar.setTime(start);
        long res = 0;
        long fromms = calendar.getTimeInMillis();
        DateUtils.trunc(calendar, Calendar.DATE);
        Long dayStart = calendar.getTimeInMillis();
        calendar.setTime(end);
        long toms = calendar.getTimeInMillis();
        DateUtils.trunc(calendar, Calendar.DATE);
        Long dayEnd = calendar.getTimeInMillis();
        // Only override days from the start day up to the end instant count. The start day
        // contributes its time after the start offset and the end day its time before the end
        // offset. A day that is both uses the same remainder-plus-prefix-minus-total rule as the
        // weekly case.
        for (Map.Entry<Long, Ranges> e : excludes.subMap(dayStart, toms).entrySet())
        {
            if (dayStart.equals(e.getKey()))
            {
                res += e.getValue().getRangesLengthFrom(fromms - e.getKey());
                if (dayEnd.equals(e.getKey()))
                {
                    res += e.getValue().getRangesLengthTill(toms - e.getKey()); // часть хвоста
                    res -= e.getValue().getRangesLength(); // не включающийся хвост
                }
            }
            else if (dayEnd.equals(e.getKey()))
                res += e.getValue().getRangesLengthTill(toms - e.getKey());
            else
                res += e.getValue().getRangesLength();
        }
        return res;
    }

    private void ensureData()
    {
        if (excludes == null)
        {
            // Each key is read as a calendar date in the JVM default zone and then mapped to that
            // date's start in the working calendar's zone; trunc is needed because set keeps the
            // calendar's previous time of day.
            Calendar def = Calendar.getInstance();
            TreeMap<Long, Ranges> treemap = new TreeMap<Long, Ranges>();
            for (Map.Entry<Date, Ranges> e : excludeDates.entrySet())
            {
                def.setTime(e.getKey());
                calendar.set(def.get(Calendar.YEAR), def.get(Calendar.MONTH), def.get(Calendar.DATE));
                DateUtils.trunc(calendar, Calendar.DATE);
                treemap.put(calendar.getTimeInMillis(), e.getValue());
            }
            excludes = treemap;
        }
    }

    private LongRange getAbsRange(final long millis, final int field)
    {
        // Returns the span from the start of the day or week containing millis to the start of the
        // next one, in absolute millis. Adding one unit through the calendar lets days and weeks
        // differ from MS_IN_DAY and MS_IN_WEEK when the zone changes its offset.
        calendar.setTimeInMillis(millis);
        DateUtils.trunc(calendar, field);
        long start = calendar.getTimeInMillis();
        calendar.add(field, 1);
        return new LongRange(start, calendar.getTimeInMillis());
    }

    private void reset()
    {
        serviceStart = null;
        serviceEnd = null;
        serviceTime = -1;
    }

    /**
     * Ищет очередную дату, соответствующую правилу,
     * начиная поиск заданной даты.
     */
    private Date searchServiceStartDate()
    {
        if (start == null)
        {
            throw new IllegalStateException("startDate is not set");
        }
        ensureData();
        if (weekRanges.getRangesLength() == 0) // недельное расписание отсутствует
        {
            return searchServiceStartDateAmongExcludes();
        }
        calendar.setTime(start);
        Long result = null;
        long fromms = calendar.getTimeInMillis();
        // Steps week by week until a week has working time at or after the point; after the first
        // week the point is that week's start, so its offset is 0.
        while (result == null)
        {
            LongRange weekRange = getAbsRange(fromms, Calendar.WEEK_OF_YEAR);
            Ranges rs = weekServiceTimeRanges(weekRange);
            result = rs.ceiling(fromms - weekRange.getStart());
            result = result != null ? result + weekRange.getStart() : null;
            fromms = weekRange.getEnd();
        }
        return new Date(result);
    }

    /**
     * Ищет очередную дату имеющую РВ, начиная поиск с заданной даты.
     * Время начала работ берется из присланного объекта
     * Результат ищется в списке исключений
     */
    private Date searchServiceStartDateAmongExcludes()
    {
        calendar.setTime(start);
        long fromms = calendar.getTimeInMillis();
        DateUtils.trunc(calendar, Calendar.DATE);
        // The tail includes the start day. For later days the offset from their start is negative,
        // so ceiling lands on that day's first range, and the result is null when no override day
        // has time left.
        for (Map.Entry<Long, Ranges> e : excludes.tailMap(calendar.getTimeInMillis()).entrySet())
        {
            Long cei = e.getValue().ceiling(fromms - e.getKey());
            if (cei != null)
                return new Date(e.getKey() + cei);
        }
        return null;
    }

    /**
     * <b>Примерное</b> число недель от from до to
     */
    private long weekCount(final long from, final long to)
    {
        // Rounding absorbs weeks an hour shorter or longer than MS_IN_WEEK, so a span of whole
        // calendar weeks still yields an integer count.
        return Math.round((1. * to - from) / MS_IN_WEEK);
    }

    /**
     * Возвращает набор диапазонов РВ в пределах недели
     * Расписание диапазонов внутри = weekRanges, в которых дни исключений
     * заменены диапазонами исключений
     */
    private Ranges weekServiceTimeRanges(LongRange period)
    {
        // Override keys inside the week select the days to replace; when there are none, the
        // shared schedule itself is returned, so callers only read the result.
        SortedMap<Long, Ranges> weekExcludes = excludes.subMap(period.getStart(), period.getEnd());
        if (weekExcludes.isEmpty())
            return weekRanges;
        Ranges res = weekRanges.clone();
        for (Map.Entry<Long, Ranges> e : weekExcludes.entrySet())
        {
            LongRange dayRange = getAbsRange(e.getKey(), Calendar.DATE);
            // Converts the absolute day into week-relative offsets; for example, a Wednesday
            // starts at 2 × MS_IN_DAY in a week with no offset change. The day's schedule is then
            // cut out and the override ranges, which are relative to day start, are shifted onto
            // it.
            dayRange.shift(-period.getStart());
            res.remove(dayRange);
            for (LongRange er : e.getValue())
            {
                LongRange lr = new LongRange(er);
                lr.shift(dayRange.getStart());
                res.add(lr);
            }
        }
        return res;
    }
}

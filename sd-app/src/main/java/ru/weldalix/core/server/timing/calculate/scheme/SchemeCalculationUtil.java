/*
 * Maps calendar instants onto the working time described by a TimingScheme, in three operations:
 * the deadline after a given amount of working time, the start of the nearest working interval,
 * and the working time between two instants. Each day entry's key is the day start in
 * milliseconds, and its node holds in-day periods as start→end offsets from that key. Each node
 * also holds the working time accumulated before that day, so working time across whole days is a
 * plain subtraction of those offsets. findNormativeDate walks the periods of the start day, then
 * uses step to jump straight to the day where the remainder falls.
 */
package ru.weldalix.core.server.timing.calculate.scheme;

import java.util.Date;
import java.util.Map;

import ru.weldalix.commons.shared.FxException;

@Deprecated
public class SchemeCalculationUtil
{
    /**
     * Находит дату окончания сервиса
     *
     * @param startTime
     *            дата начала работы
     * @param resolutionTime
     *            "чистое" время в миллисекундах
     * @param scheme
     *            расписание работы
     * @return дата ожидаемого окончания
     */
    public static Date findNormativeDate(Date startTime, long resolutionTime, TimingScheme scheme)
    {
        long startTimeMillis = startTime.getTime();
        // The entry is the day containing startTime; getEntry extends the scheme first if that day
        // is not built yet.
        Map.Entry<Long, SchemeNode> nodeEntry = scheme.getEntry(startTimeMillis);
        long dayBegin = nodeEntry.getKey();
        SchemeNode node = nodeEntry.getValue();
        long dayOffset = startTimeMillis - dayBegin;
        // Periods are iterated by ascending start. Each one consumes working time until the
        // remainder fits inside a period.
        for(Map.Entry<Long, Long> entry : node.getPeriods().entrySet())
        {
            long periodStart = entry.getKey();
            long periodEnd = entry.getValue();
            // A start before the period (or in the gap after the previous one) is moved to the
            // period start, so non-working time is skipped.
            if(dayOffset < periodStart)
                dayOffset = periodStart;
            if(dayOffset < periodEnd)
            {
                long periodLength = periodEnd - dayOffset;
                // The comparison is strict, so a remainder that exactly fills the period returns
                // its end. Example: offset 17:00, period 9:00–18:00, remainder 1h gives 18:00 of
                // the same day.
                if(resolutionTime > periodLength)
                {
                    resolutionTime -= periodLength;
                    dayOffset = periodEnd;
                }
                else
                    return new Date(dayOffset + resolutionTime + dayBegin);
            }
        }
        // The start day could not absorb the remainder, so the search continues from the next day.
        // step returns the day in which the remaining working time, counted from nextEntry's
        // offset, ends.
        Map.Entry<Long, SchemeNode> nextEntry = scheme.getNextEntry(nodeEntry);
        Map.Entry<Long, SchemeNode> result = step(nextEntry, resolutionTime, scheme);
        // Если попали на нерабочий день
        if(result.getValue().getNodeWorkTime() == 0)
        {
            // On a day without working time, getStartTime moves the result to the start of the
            // next working interval, and its day becomes the result.
            Date starttime = getStartTime(new Date(result.getKey()), scheme);
            result = scheme.getEntry(starttime.getTime());
        }
        long truncateResult = result.getKey();
        SchemeNode resultNode = result.getValue();
        // The work time of the whole days between nextEntry and the result day is subtracted,
        // leaving the remainder counted from the result day's start. Example: Mon 17:00 + 2h with
        // 9–18 periods leaves 1h, Tue is the result day, the difference is 0, so the Tue loop
        // returns 10:00.
        resolutionTime -= resultNode.getWorkTimeOffset() - nextEntry.getValue().getWorkTimeOffset();
        // Counting restarts at the beginning of the result day. The first period then clamps it to
        // the period start.
        dayOffset = 0;
        for(Map.Entry<Long, Long> entry : resultNode.getPeriods().entrySet())
        {
            long periodStart = entry.getKey();
            long periodEnd = entry.getValue();
            if(dayOffset < periodStart)
                dayOffset = periodStart;
            if(dayOffset < periodEnd)
            {
                long periodLength = periodEnd - dayOffset;
                if(resolutionTime > periodLength)
                {
                    resolutionTime -= periodLength;
                    dayOffset = periodEnd;
                }
                else
                    return new Date(dayOffset + resolutionTime + truncateResult);
            }
        }
        // ничего не нашли - не может такого быть
        throw new FxException("calculation error see above");
    }

    /**
     * Находит дату начала сервиса (дату, на которую указывает начало интервала)
     *
     * @param date
     *            дата, на которую указывает фактическое время начала услуги
     * @param scheme
     *            расписание работы
     * @return дата, на которую указывает начало интервала
     */
    public static Date getStartTime(Date date, TimingScheme scheme)
    {
        // Ищем момент через 1 мс рабочего времени и отнимаем эту 1 мс:
        // получаем начало ближайшего рабочего интервала
        Date findStartTime = findNormativeDate(date, 1, scheme);
        // Asking for 1 ms of work and stepping back 1 ms returns the date itself when it lies
        // inside a period, and otherwise the start of the next period.
        long startMillis = findStartTime.getTime() - 1;
        return new Date(startMillis);
    }

    /**
     * Находит продолжительность сервиса
     *
     * @param startTime
     *            дата начала работы
     * @param endTime
     *            дата окончания работы
     * @param scheme
     *            расписание работы
     * @return продолжительность сервиса
     */
    public static long getWorkingTime(Date startTime, Date endTime, TimingScheme scheme)
    {
        long startTimeMillis = startTime.getTime();
        long endTimeMillis = endTime.getTime();
        Map.Entry<Long, SchemeNode> fromEntry = scheme.getEntry(startTimeMillis);
        Map.Entry<Long, SchemeNode> toEntry = scheme.getEntry(endTimeMillis);
        SchemeNode fromNode = fromEntry.getValue();
        SchemeNode toNode = toEntry.getValue();
        long fromDayOffset = startTimeMillis - fromEntry.getKey();
        long toDayOffset = endTimeMillis - toEntry.getKey();
        // Start from the difference in accumulated work between the two days, then correct by the
        // work done before each instant within its own day.
        long result = toNode.getWorkTimeOffset() - fromNode.getWorkTimeOffset();
        // Walking periods from latest to earliest, the offset is clamped to each period end and
        // the part inside the period is removed. Example: periods 9–13 and 14–18, start 15:00
        // subtracts 1h then 4h, so 5h worked before the start are excluded.
        for(Map.Entry<Long, Long> entry : fromNode.getPeriods().descendingMap().entrySet())
        {
            long entryKey = entry.getKey();
            long entryValue = entry.getValue();
            if(fromDayOffset > entryValue)
                fromDayOffset = entryValue;
            if(fromDayOffset > entryKey)
            {
                //subtract from, add to
                result -= (fromDayOffset - entryKey);
                fromDayOffset = entryKey;
            }
        }
        // The same walk for the end day adds the work done before the end instant.
        for(Map.Entry<Long, Long> entry : toNode.getPeriods().descendingMap().entrySet())
        {
            long entryKey = entry.getKey();
            long entryValue = entry.getValue();
            if(toDayOffset > entryValue)
                toDayOffset = entryValue;
            if(toDayOffset > entryKey)
            {
                //subtract from, add to
                result += (toDayOffset - entryKey);
                toDayOffset = entryKey;
            }
        }
        return result;
    }

    /**
     * Позволяет найти лучший для нормативного попадания эдемент схемы расписания
     *
     * @param from
     *            начальный адрес поиска
     * @param normativePeriod
     *            желаемый нормативный сдвиг
     * @return наиболее подходящий интервал.
     */
    private static Map.Entry<Long, SchemeNode> step(Map.Entry<Long, SchemeNode> from, long normativePeriod,
                                                    TimingScheme scheme)
    {
        long truncateDate = from.getKey();
        SchemeNode node = from.getValue();
        // A remainder within [0, this day's work time] ends in this day. Negative remainders come
        // from a jump that overshot.
        if(normativePeriod <= node.getNodeWorkTime() && normativePeriod >= 0)
            return from;
        else
        {
            // The multiplier converts working milliseconds into calendar milliseconds, estimating
            // how far ahead the target day lies.
            long jumpLength = truncateDate + Math.round(node.getAdaptiveMultiplier() * normativePeriod);
            Map.Entry<Long, SchemeNode> newEntry = scheme.getEntry(jumpLength);
            long diff = newEntry.getValue().getWorkTimeOffset() - node.getWorkTimeOffset();
            long newNormativePeriod = normativePeriod - diff;
            long absNorm = normativePeriod > 0 ? normativePeriod : -normativePeriod;
            long absNewNorm = newNormativePeriod > 0 ? newNormativePeriod : -newNormativePeriod;
            // Recursion continues only while each jump brings the remainder strictly closer to
            // zero, so it cannot loop forever on the jump path.
            if(absNewNorm < absNorm)
                return step(newEntry, newNormativePeriod, scheme);
            else
            {
                newEntry = from;
                // прыжок не приблизил к цели - ищем последовательным перебором дней
                if(normativePeriod > 0)
                {
                    // The linear search starts one day before from and advances until the
                    // remainder counted from that day's start fits in its work time.
                    newEntry = scheme.getPrevEntry(newEntry);
                    while(normativePeriod - (newEntry.getValue().getWorkTimeOffset() - node.getWorkTimeOffset()) > newEntry.getValue().getNodeWorkTime())
                    {
                        newEntry = scheme.getNextEntry(newEntry);
                    }
                }
                else
                    if(normativePeriod < 0)
                    {
                        // For an overshoot, it moves back day by day until the remainder counted
                        // from the entry's start is no longer negative.
                        while(normativePeriod - (newEntry.getValue().getWorkTimeOffset() - node.getWorkTimeOffset()) < 0)
                        {
                            newEntry = scheme.getPrevEntry(newEntry);
                        }
                    }
                return newEntry;
            }
        }
    }
}

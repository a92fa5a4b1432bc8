/*
 * Computes service start, deadline and duration for a TimingScheme, caching each result until an
 * input changes. Inputs are given in the JVM default zone and shifted into the calculator's zone
 * before scheme lookups. Results are then shifted back. The start is always first moved to the
 * start of the nearest working interval via getStartTime. Setters reset exactly the cached values
 * that depend on them; null and a negative serviceTime mark values not yet computed.
 */
package ru.weldalix.core.server.timing.calculate.scheme;

import java.util.Date;
import java.util.TimeZone;

import ru.weldalix.core.server.timing.calculate.ITimingCalculator;

/**
 * Имплементация класса-калькулятора; работает с новой схемой представления расписаний
 */
@Deprecated
public class SchemeTimingCalculator implements ITimingCalculator
{
    /**
     * Изменяет данное время, устанавливая для него предоставленный часовой пояс.
     */
    private static Date changeTimeZone(Date date, TimeZone oldZone, TimeZone newZone)
    {
        // hasSameRules(null) returns false, so the null check after it still applies and a null
        // target leaves the date unchanged.
        if(oldZone.hasSameRules(newZone) || newZone == null)
        {
            return date;
        }
        else
        {
            long time = date.getTime();
            // The shifted instant reads, in oldZone, the wall-clock time the original instant has
            // in newZone. Example: 09:00 UTC with old UTC+3 and new UTC+5 gives 11:00 UTC, which
            // is 14:00 in UTC+3, the UTC+5 local time.
            return new Date(time - oldZone.getOffset(time) + newZone.getOffset(time));
        }
    }

    private final TimingScheme scheme;

    private Date start;

    private Date end;

    private Date serviceStart;

    private Date serviceEnd;

    /**
     * A negative value means the duration is unknown: it is either computed from start and end or
     * supplied through setServiceTime.
     */
    private long serviceTime;

    private TimeZone timeZone;

    /**
     * Создает инстанцию для указанной schema и таймзоны, остальные параметры инициализируются после.
     */
    public SchemeTimingCalculator(TimeZone timeZone, TimingScheme scheme)
    {
        this.scheme = scheme;
        setTimeZone(timeZone);
    }

    public TimingScheme getScheme()
    {
        return scheme;
    }

    @Override
    public Date getServiceEndDate()
    {
        if(this.serviceEnd == null)
        {
            calculateServiceEndDate();
        }
        return this.serviceEnd;
    }

    @Override
    public Date getServiceStartDate()
    {
        if(this.serviceStart == null)
        {
            calculateServiceStartDate();
        }
        return this.serviceStart;
    }

    @Override
    public long getServiceTime()
    {
        if(this.serviceTime < 0)
        {
            calculateServiceTime();
        }
        return this.serviceTime;
    }

    @Override
    public TimeZone getTimeZone()
    {
        return this.timeZone;
    }

    @Override
    public SchemeTimingCalculator setEndDate(Date date)
    {
        // A new end invalidates the deadline and the computed duration; the service start does not
        // depend on it.
        this.serviceEnd = null;
        this.serviceTime = -1;
        this.end = date;
        return this;
    }

    @Override
    public SchemeTimingCalculator setServiceTime(long serviceTime)
    {
        // The start is unaffected, so only the deadline is reset.
        this.serviceEnd = null;
        this.serviceTime = serviceTime;
        return this;
    }

    @Override
    public SchemeTimingCalculator setStartDate(Date date)
    {
        this.serviceEnd = null;
        this.serviceStart = null;
        // The duration is reset only when it is derived from an end date. A duration supplied
        // directly stays valid for a new start.
        if(this.end != null)
        {
            this.serviceTime = -1;
        }

        this.start = date;
        return this;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.serviceEnd = null;
        this.serviceStart = null;
        this.serviceTime = -1;
        // The zone affects every conversion, so all cached results are dropped.
        this.timeZone = null == timeZone ? TimeZone.getDefault() : timeZone;
    }

    private void calculateServiceEndDate()
    {
        if(this.start == null)
            throw new IllegalStateException("start date is not set");

        Date startTimeInTimeZone = SchemeCalculationUtil.getStartTime(
                changeTimeZone(this.start, TimeZone.getDefault(), this.timeZone), this.scheme);

        // A duration reset by setEndDate, setStartDate or setTimeZone is not recomputed here, so
        // the deadline needs a duration that setServiceTime has supplied.
        if(this.serviceTime < 0)
            throw new IllegalStateException("serviceTime is not set");

        this.serviceEnd = SchemeCalculationUtil.findNormativeDate(startTimeInTimeZone, this.serviceTime, this.scheme);

        // The deadline was found in the calculator's zone and is shifted back to the default zone
        // for callers.
        this.serviceEnd = changeTimeZone(this.serviceEnd, this.timeZone, TimeZone.getDefault());
    }

    private void calculateServiceStartDate()
    {
        if(this.start == null)
            throw new IllegalStateException("start date is not set");

        Date startTimeInTimeZone = SchemeCalculationUtil.getStartTime(
                changeTimeZone(this.start, TimeZone.getDefault(), this.timeZone), this.scheme);

        this.serviceStart = changeTimeZone(startTimeInTimeZone, this.timeZone, TimeZone.getDefault());
    }

    private void calculateServiceTime()
    {
        if(this.start == null)
            throw new IllegalStateException("start date is not set");

        Date startTimeInTimeZone = SchemeCalculationUtil.getStartTime(
                changeTimeZone(this.start, TimeZone.getDefault(), this.timeZone), this.scheme);

        if(this.end == null)
            throw new IllegalStateException("end date is not set");

        // Only the start is aligned to a working interval; the end is used as given.
        Date endTimeInTimeZone = changeTimeZone(this.end, TimeZone.getDefault(), this.timeZone);

        this.serviceTime = SchemeCalculationUtil.getWorkingTime(startTimeInTimeZone, endTimeInTimeZone, this.scheme);
    }
}

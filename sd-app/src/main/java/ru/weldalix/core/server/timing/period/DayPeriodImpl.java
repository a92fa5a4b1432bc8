/*
 * Holds a time-of-day period as two long bounds. Instances sort by start, two instances are equal
 * when both bounds match, and the title is built by formatting each bound. Setters store values as
 * given, so nothing enforces start before end.
 */
package ru.weldalix.core.server.timing.period;

import ru.weldalix.commons.server.utils.DateUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Реализция {@link DayPeriod}.
 *
 */
public class DayPeriodImpl implements DayPeriod
{
    private long start;

    private long end;

    public DayPeriodImpl()
    {
    }

    /**
     * Создать период.
     *
     * @param start
     *            время начала. {@link #setStart(long) }
     * @param end
     *            время окончания. {@link #setEnd(long) }
     */
    public DayPeriodImpl(long start, long end)
    {
        setStart(start);
        setEnd(end);
    }

    /**
     * Orders by start alone. Periods (100, 200) and (100, 300) compare as 0 even though equals is
     * false, so a sorted set keeps only the first one added.
     */
    @Override
    public int compareTo(DayPeriod o)
    {
        return (Long.valueOf(this.getStart())).compareTo(o.getStart());
    }

    @Override
    public boolean equals(Object obj)
    {
        // The instanceof check also returns false for null and for any other DayPeriod
        // implementation.
        if (!(obj instanceof DayPeriodImpl))
        {
            return false;
        }
        DayPeriodImpl otherPeriod = (DayPeriodImpl)obj;
        return ObjectUtils.equals(otherPeriod.getStart(), this.getStart())
               && ObjectUtils.equals(otherPeriod.getEnd(), this.getEnd());
    }

    @Override
    public long getEnd()
    {
        return end;
    }

    @Override
    public long getStart()
    {
        return start;
    }

    @Override
    public String getTitle() throws FxException
    {
        // Formats each bound through DateUtils.time2Str and joins them with " - ". Formatting
        // errors surface as FxException.
        return DateUtils.time2Str(start) + " - " + DateUtils.time2Str(end);
    }

    /**
     * Hashes the same two fields that equals compares, so equal periods get equal hashes.
     */
    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(this.getStart(), this.getEnd());
    }

    @Override
    public void setEnd(long end)
    {
        this.end = end;
    }

    @Override
    public void setStart(long start)
    {
        this.start = start;
    }

}

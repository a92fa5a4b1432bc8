/*
 * Interval length stored as a count plus a unit from SECOND to WEEK, and converted to milliseconds
 * through the fixed unit sizes below. Equality and hashing both go through toMiliseconds, so 1 DAY
 * and 24 HOUR are equal and share a hash code even though getLength and getInterval differ. The
 * milliseconds constructor picks the unit for a raw duration, while the other constructors keep
 * the given unit as is.
 */
package ru.weldalix.common.shared.utils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.metainfo.shared.Constants.DateTimeIntervalAttributeType.Interval;

/**
 * Временной интервал (значение атрибута типа "временной интервал"): длина и единица измерения.
 * <p>
 * Интервалы равны, если равны их длительности в миллисекундах.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DateTimeInterval implements IDateTimeInterval, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Unit sizes in milliseconds; a week is 604800000.
     */
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    /**
     * @return длительность единицы измерения интервала в миллисекундах
     */
    private static long toMiliseconds(Interval interval)
    {
        switch (interval)
        {
        case SECOND:
            return SECOND;
        case MINUTE:
            return MINUTE;
        case HOUR:
            return HOUR;
        case DAY:
            return DAY;
        case WEEK:
            return WEEK;
        default:
            // Reached by any Interval constant not listed above.
            throw new IllegalArgumentException("Unknown interval: " + interval);
        }
    }

    private long length;
    private Interval interval;

    public DateTimeInterval()
    {
    }

    /**
     * Создает интервал по длительности в миллисекундах. Единица измерения - наибольшая из тех,
     * в которых длительность выражается целым числом.
     */
    public DateTimeInterval(long miliseconds)
    {
        // Largest units come first, so the first unit that divides the duration exactly is the
        // biggest one that fits.
        Interval[] intervals = { Interval.WEEK, Interval.DAY, Interval.HOUR, Interval.MINUTE };
        this.interval = Interval.SECOND;
        // Seconds are the fallback unit, and any sub-second remainder is truncated: 1500 ms
        // becomes 1 SECOND.
        this.length = miliseconds / SECOND;
        // Zero is divisible by every unit, so without this check 0 ms would become 0 WEEK instead
        // of 0 SECOND.
        if (miliseconds != 0)
        {
            for (Interval candidate : intervals)
            {
                long unit = toMiliseconds(candidate);
                // For 7200000 ms, WEEK and DAY leave a remainder and HOUR divides exactly, which
                // gives 2 HOUR.
                if (miliseconds % unit == 0)
                {
                    this.interval = candidate;
                    this.length = miliseconds / unit;
                    break;
                }
            }
        }
    }

    public DateTimeInterval(long length, Interval interval)
    {
        this.length = length;
        this.interval = interval;
    }

    /**
     * @param intervalName имя единицы измерения ({@link Interval#name()})
     */
    public DateTimeInterval(long length, String intervalName)
    {
        // Interval.valueOf throws IllegalArgumentException for an unknown name.
        this(length, Interval.valueOf(intervalName));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof DateTimeInterval))
        {
            return false;
        }
        return toMiliseconds() == ((DateTimeInterval)obj).toMiliseconds();
    }

    @Override
    public Interval getInterval()
    {
        return interval;
    }

    @Override
    public long getLength()
    {
        return length;
    }

    @Override
    public long getMiliseconds()
    {
        return toMiliseconds();
    }

    @Override
    public int hashCode()
    {
        long ms = toMiliseconds();
        // Folds the 64-bit duration the same way Long.hashCode does, which keeps it consistent
        // with equals.
        return (int)(ms ^ (ms >>> 32));
    }

    /**
     * @return длительность интервала в миллисекундах
     */
    public long toMiliseconds()
    {
        // An interval created by the no-argument constructor has no unit yet and counts as 0 ms.
        return null == interval ? 0L : length * toMiliseconds(interval);
    }

    /**
     * @return строка вида "длина единица", например "24 HOUR"
     */
    @Override
    public String toString()
    {
        return length + " " + (null == interval ? "" : interval.name());
    }
}

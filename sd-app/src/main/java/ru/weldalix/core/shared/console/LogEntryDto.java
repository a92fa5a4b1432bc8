/*
 * Carries one journal message with its timestamp, a flag saying a stack trace exists, and a trace
 * text and display flag that are set separately. Ordering, equality and hash all use the timestamp
 * alone, so two entries with the same stamp but different messages are equal and sort together.
 */
package ru.weldalix.core.shared.console;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * DTО записи в журнале
 */
public class LogEntryDto implements Comparable<LogEntryDto>, Serializable, IsSerializable
{
    private static final long serialVersionUID = 8873565244446529838L;
    private String message;

    private boolean withStack;

    private boolean stackShow;

    private long stamp;

    private String stackTrace;

    public LogEntryDto(String message, long stamp, boolean withStack)
    {
        this.message = message;
        this.stamp = stamp;
        this.withStack = withStack;
    }

    /**
     * Leaves every field at its default: a null message, a zero stamp and both flags false.
     */
    LogEntryDto()
    {
        super();
    }

    @Override
    public int compareTo(LogEntryDto o)
    {
        // Compares explicitly instead of subtracting, so large stamps cannot overflow into the
        // wrong sign. For example, 5 against 9 gives -1.
        return stamp < o.stamp ? -1 : (stamp == o.stamp ? 0 : 1);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = obj instanceof LogEntryDto;
        result = result && stamp == ((LogEntryDto)obj).stamp;
        return result;
    }

    public String getMessage()
    {
        return message;
    }

    public String getStackTrace()
    {
        return stackTrace;
    }

    public long getStamp()
    {
        return stamp;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(stamp);
    }

    public boolean isStackShow()
    {
        return stackShow;
    }

    public boolean isWithStack()
    {
        return withStack;
    }

    /**
     * Returns this so calls can chain, as in setStackTrace(text).setStackShow(true).
     */
    public LogEntryDto setStackShow(boolean stackShow)
    {
        this.stackShow = stackShow;
        return this;
    }

    public LogEntryDto setStackTrace(String stackTrace)
    {
        this.stackTrace = stackTrace;
        return this;
    }
}

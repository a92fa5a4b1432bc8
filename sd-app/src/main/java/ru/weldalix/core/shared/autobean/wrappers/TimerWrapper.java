/*
 * Copies a TimerDto's status and elapsed value into a mutable ITimerWrapper and back, so
 * ListFilterOrWrapper can hold timer values in its timer field.
 */
package ru.weldalix.core.shared.autobean.wrappers;

import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.TimerDto;

class TimerWrapper implements ITimerWrapper
{
    private Status status;
    /**
     * A primitive long, so an unset wrapper reads 0 rather than null.
     */
    private long elapsed;

    public static TimerDto unwrap(ITimerWrapper timer)
    {
        // A new TimerDto is built on each call from the two getters.
        return new TimerDto(timer.getStatus(), timer.getElapsed());
    }
    public static ITimerWrapper wrap(TimerDto timer)
    {
        TimerWrapper wrapped = new TimerWrapper();
        wrapped.setElapsed(timer.getElapsed());
        wrapped.setStatus(timer.getStatus());
        return wrapped;
    }

    /**
     * @see ITimerWrapper#getElapsed()
     */
    public long getElapsed()
    {
        return elapsed;
    }

    /**
     * @see ITimerWrapper#getStatus()
     */
    public Status getStatus()
    {
        return status;
    }
    public void setElapsed(long elapsed)
    {
        this.elapsed = elapsed;
    }
    public void setStatus(Status status)
    {
        this.status = status;
    }
}

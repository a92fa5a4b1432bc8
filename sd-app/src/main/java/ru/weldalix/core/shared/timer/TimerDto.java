/*
 * Carries a timer's status together with the elapsed time it has counted; both are set once in the
 * constructor and only read afterwards.
 */
package ru.weldalix.core.shared.timer;

/**
 * dto таймера, считающего затраченное(оплачиваемое) время
 *
 */
public class TimerDto extends AbstractTimerDto
{
    private long elapsed;

    public TimerDto(Status status, long elapsed)
    {
        super(status);
        this.elapsed = elapsed;
    }

    /**
     * The no-argument constructor leaves elapsed at zero.
     */
    protected TimerDto()
    {
    }

    public long getElapsed()
    {
        return elapsed;
    }

    @Override
    public String toString()
    {
        return "Timer [status=" + getStatus() + ", elapsed=" + getElapsed() + "]";
    }
}

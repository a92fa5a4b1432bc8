/*
 * Value of a timer attribute that counts from a start point; it carries only the common timer
 * state and is embedded in its owner with property access.
 */
package ru.weldalix.core.server.timer;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;

import ru.weldalix.core.shared.timer.Status;

/**
 * Значение атрибута типа таймер (с момента зависания).
 */
@Embeddable
@Access(AccessType.PROPERTY)
public class Timer extends AbstractTimer
{
    /**
     * Таймер в начальном (нулевом) состоянии
     */
    public Timer()
    {
    }

    public Timer(Status state, long startTime, long elapsed)
    {
        super(state, startTime, elapsed);
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Timer clone()
    {
        // The copy is a new instance with the same status, start time and elapsed time.
        return new Timer(getStatus(), getStartTime(), getElapsed());
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "Timer [" + getStatus() + ", elapsed=" + getElapsed() + ", startTime=" + getStartTime() + "]";
    }
}

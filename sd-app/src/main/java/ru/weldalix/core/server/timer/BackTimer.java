/*
 * Value of a back timer attribute: the common timer state plus an optional deadline given as epoch
 * milliseconds. It is embedded in its owning entity with property access. Cloning builds a new
 * instance from the four values, and equality and hashing extend the inherited ones with the
 * deadline.
 */
package ru.weldalix.core.server.timer;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;

import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * 
 * Значение атрибута типа обратный таймер.
 */
@Embeddable
@Access(AccessType.PROPERTY)
public class BackTimer extends AbstractTimer
{
    /**
     * Null means no deadline, and in that case extractDeadLine returns null.
     */
    @CheckForNull
    private Long deadLineTime = null;
    
    /**
     * Таймер в начальном (нулевом) состоянии
     */
    public BackTimer()
    {
    }

    public BackTimer(Status state, long startTime, long elapsed, @Nullable Long deadLineTime)
    {
        super(state, startTime, elapsed);
        this.deadLineTime = deadLineTime;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public BackTimer clone()
    {
        // Each value is copied into a new instance, so changes to the clone do not reach this
        // object's fields.
        return new BackTimer(getStatus(), getStartTime(), getElapsed(), getDeadLineTime());
    }
    
    /**
     * @see ru.weldalix.core.server.timer.AbstractTimer#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // super.equals has already required the same runtime class by the time the cast runs.
        return super.equals(obj) && ObjectUtils.equals(getDeadLineTime(), ((BackTimer)obj).getDeadLineTime());
    }

    /**
     * Возвращает крайний срок
     * @return deadLineTime
     */
    @CheckForNull
    public Long getDeadLineTime()
    {
        return deadLineTime;
    }
    
    /**
     * @see ru.weldalix.core.server.timer.AbstractTimer#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Includes the deadline so that timers that are equal here also hash alike.
        return ObjectUtils.hashCode(getElapsed(), getStartTime(), getStatus(), getDeadLineTime());
    }
    
    /**
     * Устанавливает крайний срок
     * @param deadLineTime
     * tаймер будет просрочен после указанной даты
     */
    public void setDeadLineTime(@Nullable Long deadLineTime)
    {
        this.deadLineTime = deadLineTime;
    }

    /**
     * @see ru.weldalix.core.server.timer.AbstractTimer#setStatusCode(java.lang.String)
     */
    @Override
    public void setStatusCode(String code)
    {
        setStatus(Status.getByCode(code));
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "BackTimer [" + getStatus() + ", elapsed=" + getElapsed() + ", startTime=" + getStartTime()
                + ", deadLineTime=" + getDeadLineTime() + "]";
    }
}

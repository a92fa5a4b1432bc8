/*
 * Holds the state shared by both timer values: accumulated elapsed time, a start time, and a
 * status. Persistence maps it as a superclass with property access. The status itself is transient
 * and is stored through its string code by getStatusCode and setStatusCode. Equality and hashing
 * use elapsed, start time and status, and equality also requires the same runtime class.
 */
package ru.weldalix.core.server.timer;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Общая часть значения атрибута типа таймер.
 */
@MappedSuperclass
@Access(AccessType.PROPERTY)
public class AbstractTimer implements Serializable, Cloneable
{
    private long elapsed = 0;
    private long startTime;
    /**
     * Value of a timer created by the no-argument constructor, which persistence uses.
     */
    private Status status = Status.NOTSTARTED;
    
    /**
     * Конструктор для хибернейта.
     * 
     * @see #AbstractTimer(Status, long, long)
     */
    public AbstractTimer()
    {
    }
    
    public AbstractTimer(Status state, long startTime, long elapsed)
    {
        this.status = state;
        this.startTime = startTime;
        this.elapsed = elapsed;
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null || getClass() != obj.getClass())
            return false;
        AbstractTimer other = (AbstractTimer)obj;
        // The getClass comparison above means a Timer and a BackTimer are never equal, even with
        // identical fields.
        return ObjectUtils.equals(getElapsed(), other.getElapsed())
                && ObjectUtils.equals(getStartTime(), other.getStartTime())
                && ObjectUtils.equals(getStatus(), other.getStatus());
    }
    
    /**
     * Возвращает прошедшее время
     * 
     * @return Прошедшее время
     */
    public long getElapsed()
    {
        return elapsed;
    }
    
    /**
     * Возвращает время сдвига
     * 
     * @return Время сдвига
     */
    public long getStartTime()
    {
        return startTime;
    }
    
    /**
     * Состояние таймера.
     */
    @Transient
    public Status getStatus()
    {
        // Transient, so persistence stores the status through getStatusCode and setStatusCode
        // instead of the enum.
        return status;
    }
    
    /**
     * Код состояния.
     */
    public String getStatusCode()
    {
        // Throws NullPointerException if the status was set to null.
        return getStatus().getCode();
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(getElapsed(), getStartTime(), getStatus());
    }
    
    /**
     * Устанавливает количество прошедшего времени
     */
    public void setElapsed(long elapsed)
    {
        this.elapsed = elapsed;
    }
    
    /**
     * Устанавливает время сдвига
     */
    public void setStartTime(long lastTransition)
    {
        this.startTime = lastTransition;
    }
    
    /**
     * Устанавливает состояние таймера.
     */
    public void setStatus(Status state)
    {
        this.status = state;
    }
    
    /**
     * Устанавливает код состояния.
     */
    public void setStatusCode(String code)
    {
        // Turns the stored code back into the enum when the property is loaded; what an unknown
        // code yields depends on Status.getByCode.
        setStatus(Status.getByCode(code));
    }
    
}

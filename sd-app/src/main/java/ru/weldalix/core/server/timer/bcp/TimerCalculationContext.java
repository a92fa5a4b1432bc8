package ru.weldalix.core.server.timer.bcp;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.server.timer.AbstractTimer;
import ru.weldalix.core.shared.timer.AbstractTimerDto;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Контекст операции расчета таймера
 */
//CHECKSTYLE:OFF
public class TimerCalculationContext<T extends AbstractTimer, DT extends AbstractTimerDto>
{
    private final Attribute attribute;
    private final T timer;
    private final Status currentStatus;  // старое значение статуса
    private final TimerDefinition timerDefinition;
    private final MetaClass objectMetaClass;
    /**
     * newStatus and newTimer are null until perform sets them, and newTimer has to be assigned
     * before newStatus.
     */
    private Status newStatus; // новое значение статуса
    private DT oldTimer;
    private DT newTimer;
    @CheckForNull
    private Long oldDeadLineTime;
    /**
     * Конструктор
     */
    public TimerCalculationContext(Attribute attribute,
            T timer,
            Status currentStatus,
            TimerDefinition timerDefinition,
            MetaClass objectMetaClass)
    {
        super();
        this.attribute = attribute;
        this.timer = timer;
        this.currentStatus = currentStatus;
        this.timerDefinition = timerDefinition;
        this.objectMetaClass = objectMetaClass;
    }
    /**
     * Возвращает Attribute
     * 
     * @return the attribute
     */
    public Attribute getAttribute()
    {
        return attribute;
    }
    /**
     * Возвращает MetaClass объекта
     * 
     * @return
     */
    public MetaClass getObjectMetaClass()
    {
        return objectMetaClass;
    }
    /**
     * Возвращает Status
     * 
     * @return the status
     */
    public Status getCurrentStatus()
    {
        return currentStatus;
    }
    /**
     * Возвращает TimerDefinition
     * 
     * @return the timerDefinition
     */
    public TimerDefinition getTimerDefinition()
    {
        return timerDefinition;
    }
    /**
     * Возвращает newStatus
     * 
     * @return
     */
    public Status getNewStatus()
    {
        return newStatus;
    }
    /**
     * Возвращает timer
     * 
     * @return
     */
    public T getTimer()
    {
        return timer;
    }
    /**
     * Возвращает oldTimer
     * 
     * @return
     */
    public DT getOldTimer()
    {
        return oldTimer;
    }
    /**
     * Возвращает newTimer
     * 
     * @return
     */
    public DT getNewTimer()
    {
        return newTimer;
    }
    /**
     * Устанавливает newStatus и кидает в newTimer
     * 
     * @param newStatus
     */
    public void setNewStatus(Status newStatus)
    {
        this.newStatus = newStatus;
        // Throws NullPointerException if newTimer has not been set; setNewTimer must come first.
        newTimer.setStatus(newStatus);
    }
    /**
     * Устанавливает newTimer
     * 
     * @param newTimer
     */
    public void setNewTimer(DT newTimer)
    {
        // Replacing newTimer does not copy the current newStatus into it; call setNewStatus
        // afterwards to sync them.
        this.newTimer = newTimer;
    }
    /**
     * Устанавливает oldTimer
     * 
     * @param oldTimer
     */
    public void setOldTimer(DT oldTimer)
    {
        this.oldTimer = oldTimer;
    }
    /**
     * Возвращает oldDeadLineTime
     * 
     * @return
     */
    @CheckForNull
    public Long getOldDeadLineTime()
    {
        return oldDeadLineTime;
    }
    /**
     * Устанавливает oldDeadLineTime
     * 
     * @param oldDeadLineTime
     */
    public void setOldDeadLineTime(@Nullable Long oldDeadLineTime)
    {
        this.oldDeadLineTime = oldDeadLineTime;
    }    
}
//CHECKSTYLE:ON

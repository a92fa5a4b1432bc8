package ru.weldalix.core.shared.timer;

import java.util.Date;

/**
 * dto таймера, считающего обратное время
 */
public class BackTimerDto extends AbstractTimerDto
{
    /**
     * Deadline by which the object must be handled before the SLA is breached; may be null.
     */
    private Date deadLineTime;
    /**
     * Boxed Long, so it can be null. Positive means milliseconds past the SLA end, negative means
     * time still left, and zero means the SLA ends now.
     */
    private Long allowance;

    public BackTimerDto(Status status, Date deadLineTime, Long allowance)
    {
        super(status);
        this.deadLineTime = deadLineTime;
        this.allowance = allowance;
    }

    /**
     * Protected no-arg constructor for serialization frameworks; fields stay null until filled in.
     */
    protected BackTimerDto()
    {
    }

    /**
     * вернет величину в миллисекундах 
     * на которую объект вышел за рамки SLA 
     * если она положительная,  или -1*величина времени которое осталось до конца SLA, 
     * если она отрицательная. 0 -  если SLA вышло в данный момент
     */
    public Long getAllowance()
    {
        return allowance;
    }

    /**
     * вернет время окончания интервала, 
     * когда сотрудник должен решить проблему до нарушения SLA
     */
    public Date getDeadLineTime()
    {
        return deadLineTime;
    }

    @Override
    public String toString()
    {
        return "BackTimerDto [getStatus()=" + getStatus() + ", deadLineTime=" + deadLineTime + ", allowance="
                + allowance + "]";
    }
}

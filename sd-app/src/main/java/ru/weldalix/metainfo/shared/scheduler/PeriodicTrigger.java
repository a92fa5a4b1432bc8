/*
 * Holds the settings of a recurring scheduler trigger: the date of its first firing, a period or a
 * date-time interval, a recalculation strategy, the previous firing date and a flag for running
 * again after a restart. Each value is a plain property that JAXB reads and writes through its
 * getters and setters. Nothing here checks the values against each other or computes the next
 * firing from them.
 */
package ru.weldalix.metainfo.shared.scheduler;

import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.common.shared.utils.DateTimeInterval;

/**
 * Триггер, срабатывающий начиная с указанных даты и времени в соответствии с указанным периодом
 */
@XmlAccessorType (XmlAccessType.PROPERTY)
@XmlType (name = "PeriodicTrigger")
public class PeriodicTrigger extends Trigger
{

    // дата старта - дата и время первого срабатывания
    protected Date startDate;

    // период
    @CheckForNull
    protected Periods period;

    // интервал
    protected DateTimeInterval interval;

    // стратегия пересчета
    protected CalculateStrategies strategy;

    // Date of the previous firing; the XML element takes its name, previoisDate, from this
    // property, so renaming the getter and setter changes the stored format.
    protected Date previoisDate;

    // требуется ли поставить повторное выполнение после рестарта
    protected boolean secondExAfterRestart;

    @XmlElement
    public DateTimeInterval getInterval()
    {
        return this.interval;
    }

    // May be null, per its annotations, so callers check it before use.
    @XmlElement
    @CheckForNull
    public Periods getPeriod()
    {
        return this.period;
    }

    @XmlElement
    public Date getPrevioisDate()
    {
        return this.previoisDate;
    }

    @XmlElement
    public Date getStartDate()
    {
        return this.startDate;
    }

    @XmlElement
    public CalculateStrategies getStrategy()
    {
        return this.strategy;
    }

    @XmlElement
    public boolean isSecondExAfterRestart()
    {
        return this.secondExAfterRestart;
    }

    public void setInterval(DateTimeInterval interval)
    {
        this.interval = interval;
    }

    public void setPeriod(@Nullable Periods period)
    {
        this.period = period;
    }

    public void setPrevioisDate(Date previoisDate)
    {
        this.previoisDate = previoisDate;
    }

    public void setSecondExAfterRestart(boolean secondExAfterRestart)
    {
        this.secondExAfterRestart = secondExAfterRestart;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public void setStrategy(CalculateStrategies strategy)
    {
        this.strategy = strategy;
    }

}

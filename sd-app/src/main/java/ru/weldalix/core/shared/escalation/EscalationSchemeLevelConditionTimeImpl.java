/*
 * Escalation-level condition that fires once a ticket's duration exceeds a fixed time interval.
 * The interval comes from the public constructor or from setValue. getFormattedValue formats it
 * for display through Formatters, setValueToProperties copies it into an IProperties list under a
 * name the caller gives, and isExpired compares it in milliseconds with the ticket duration.
 */
package ru.weldalix.core.shared.escalation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Реализация условия "возраст заявки"
 */
@XmlType(name = "EscalationSchemeLevelConditionTime")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "escalation-scheme-level-condition-time")
public class EscalationSchemeLevelConditionTimeImpl extends EscalationSchemeLevelCondition
{
    private static final long serialVersionUID = 1537890776500834456L;

    /**
     * Возраст заявки
     */
    private DateTimeInterval time;

    /**
     * No-argument constructor for JAXB binding; it leaves time null, so setValue must run before
     * the other methods use it.
     */
    protected EscalationSchemeLevelConditionTimeImpl()
    {
        //empty
    }

    /**
     * Конструктор
     *
     * @param type тип условия
     * @param time значение интервала условия
     */
    public EscalationSchemeLevelConditionTimeImpl(String type, DateTimeInterval time)
    {
        super(type);
        this.time = time;
    }

    @Override
    public String getFormattedValue(Formatters formatters)
    {
        return formatters.formatDateTimeInterval(time);
    }

    /**
     * Получить значение интервала условия
     */
    @XmlElement(name = "value")
    public DateTimeInterval getValue()
    {
        return this.time;
    }

    @Override
    public boolean isExpired(long ticketDuration, DateTimeInterval resolutionTime)
    {
        // The comparison is strict and resolutionTime is ignored: if time.toMiliseconds() returns
        // 3600000, a duration of exactly 3600000 is not yet expired, but 3600001 is.
        return ticketDuration > time.toMiliseconds();
    }

    /**
     * Задать значение интервала условия.
     *
     * @param time время
     */
    public void setValue(DateTimeInterval time)
    {
        this.time = time;
    }

    @Override
    public void setValueToProperties(IProperties serverSideList, String propertyName)
    {
        serverSideList.setProperty(propertyName, time);
    }
}

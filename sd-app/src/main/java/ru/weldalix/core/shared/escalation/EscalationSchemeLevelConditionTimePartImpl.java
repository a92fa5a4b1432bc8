/*
 * Escalation-level condition that fires once a ticket's duration exceeds a percentage of the
 * resolution time the caller passes in. The percent is stored as a Long. getFormattedValue shows
 * it as plain digits without using Formatters, and setValueToProperties writes it into IProperties
 * under a name the caller gives.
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
 * Реализация условия "возраст в % от времени решения"
 */
@XmlType(name = "EscalationSchemeLevelConditionTimePart")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "escalation-scheme-level-condition-timepart")
public class EscalationSchemeLevelConditionTimePartImpl extends EscalationSchemeLevelCondition
{
    private static final long serialVersionUID = -2605761234993881976L;

    /**
     * Возраст заявки в %
     */
    private Long timePart;

    /**
     * No-argument constructor for JAXB binding; it leaves timePart null until setValue is called.
     */
    protected EscalationSchemeLevelConditionTimePartImpl()
    {
        //empty
    }

    /**
     * Конструктор
     *
     * @param type тип условия
     * @param timePart % значение интервала условия
     */
    public EscalationSchemeLevelConditionTimePartImpl(String type, Long timePart)
    {
        super(type);
        this.timePart = timePart;
    }

    @Override
    public String getFormattedValue(Formatters formatters)
    {
        // String.valueOf on a null Long yields the text "null" instead of throwing.
        return String.valueOf(timePart);
    }

    /**
     * Получить значение интервала условия
     */
    @XmlElement(name = "value")
    public Long getValue()
    {
        return this.timePart;
    }

    @Override
    public boolean isExpired(long ticketDuration, DateTimeInterval resolutionTime)
    {
        // Multiplying before dividing keeps integer precision: a 7200000 ms resolution time at 50
        // gives 3600000, so a duration of 3600001 expires. A null timePart fails when it is
        // unboxed.
        return ticketDuration > (resolutionTime.toMiliseconds() * timePart) / 100L;
    }

    /**
     * Задать значение интервала условия.
     *
     * @param timePart время
     */
    public void setValue(Long timePart)
    {
        this.timePart = timePart;
    }

    @Override
    public void setValueToProperties(IProperties serverSideList, String propertyName)
    {
        serverSideList.setProperty(propertyName, timePart);
    }
}

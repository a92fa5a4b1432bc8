/*
 * Describes a scheduler trigger that fires once, at a single date kept in one field that JAXB
 * reads and writes through the getter and setter.
 */
package ru.weldalix.metainfo.shared.scheduler;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Триггер, срабатывающий в конкретную дату
 */
@XmlAccessorType (XmlAccessType.PROPERTY)
@XmlType (name = "ConcreteDateTrigger")
public class ConcreteDateTrigger extends Trigger
{

    // время срабатывания
    protected Date executionDate;

    // Marked required for the XML schema only; nothing here checks that the date is set.
    @XmlElement (required = true)
    public Date getExecutionDate()
    {
        return this.executionDate;
    }

    public void setExecutionDate(Date executionDate)
    {
        this.executionDate = executionDate;
    }
}

/*
 * JAXB-mapped holder of the EventType an event action reacts to. The class is concrete, so
 * EventAction's plain event element binds to it, while planned-event binds to the PlannedEventRule
 * subclass listed in XmlSeeAlso.
 */
package ru.weldalix.metainfo.shared.eventaction;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Событие. @see EventType
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso(
{
        PlannedEventRule.class, Event.class
})
public class Event implements IsSerializable, Serializable
{
    private EventType eventType;

    public Event()
    {

    }

    @XmlElement
    public EventType getEventType()
    {
        return this.eventType;
    }

    public void setEventType(EventType eventType)
    {
        this.eventType = eventType;
    }
}

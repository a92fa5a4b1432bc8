/*
 * Wraps one EventAction as a JAXB root element, so the action can be marshalled or unmarshalled as
 * a document on its own. EXTRACTOR turns a container back into the action it holds.
 */
package ru.weldalix.metainfo.shared.eventaction;

import com.google.common.base.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Обёртка для действий
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "EventActionContainer")
@XmlRootElement
public class EventActionContainer
{
    private EventAction eventAction;

    /**
     * Calls getEventAction on its input, so a null container throws NullPointerException and a
     * container with no action yields null.
     */
    public final static Function<EventActionContainer, EventAction> EXTRACTOR = new Function<EventActionContainer, EventAction>()
    {
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public EventAction apply(EventActionContainer input)
        {
            return input.getEventAction();
        }
    };

    /**
     * Empty consstructor
     */
    public EventActionContainer()
    {
    }

    /**
     * Constructor
     *
     * @param eventAction
     */
    public EventActionContainer(EventAction eventAction)
    {
        // Stores the given reference as it is, without copying.
        this.eventAction = eventAction;
    }

    /**
     * Действие на событие
     *
     * @return действие
     */
    @XmlElement(required = true)
    public EventAction getEventAction()
    {
        return eventAction;
    }

    /**
     * Действие на событие
     *
     * @param eventAction - действие
     */
    public void setEventAction(EventAction eventAction)
    {
        this.eventAction = eventAction;
    }
}

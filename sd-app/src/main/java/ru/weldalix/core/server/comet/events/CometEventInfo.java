package ru.weldalix.core.server.comet.events;

import java.io.Serializable;
import java.util.Date;

import ru.weldalix.core.shared.comet.events.CometEvent;

/**
 * Registry entry wrapping an event together with the time it is next due to be sent.
 */
public class CometEventInfo implements Serializable
{
    /** Serial uid */
    private static final long serialVersionUID = -4361577016159076180L;

    /** event */
    private CometEvent event;

    /** nextSendDate */
    private volatile Date nextSendDate = new Date();

    /**
     * Конструктор
     */
    public CometEventInfo(CometEvent event)
    {
        setEvent(event);
    }

    /**
     * @return the event
     */
    public CometEvent getEvent()
    {
        return this.event;
    }

    /**
     * @return the nextSendDate
     */
    public Date getNextSendDate()
    {
        return this.nextSendDate;
    }

    /**
     * @param event the event to set
     */
    public void setEvent(CometEvent event)
    {
        this.event = event;
    }

    /**
     * @param nextSendDate the nextSendDate to set
     */
    public void setNextSendDate(Date nextSendDate)
    {
        this.nextSendDate = nextSendDate;
    }
}

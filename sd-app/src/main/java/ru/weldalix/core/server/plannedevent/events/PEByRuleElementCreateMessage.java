/*
 * Async message naming an event action and the subject UUIDs that should get planned events under
 * it. saveMessage writes an Object array with the code at index 0 and the UUID list at index 1,
 * and readMessage reads them back in that order.
 */
package ru.weldalix.core.server.plannedevent.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.weldalix.core.server.jms.IAsyncMessage;

public class PEByRuleElementCreateMessage implements IAsyncMessage
{
    private static final long serialVersionUID = 8061939750148331547L;

    /**
     * Differs from the class name. The sender appends it to the queue prefix, so this value picks
     * the queue.
     */
    public static final String CODE = "PEByRuleCreateMessage";

    private String eventActionCode;

    /**
     * Starts empty, so a message built with the no-arg constructor returns an empty list rather
     * than null.
     */
    private List< String > subjectUUIDs = new ArrayList< String >();

    public PEByRuleElementCreateMessage()
    {
        // nothing
    }


    /**
     * Keeps the caller's list without copying. AddEventByRuleActionHandler passes a new ArrayList,
     * which can go into the serialized array.
     */
    public PEByRuleElementCreateMessage( String eventActionCode, List< String > subjectUUIDs )
    {
        this.eventActionCode = eventActionCode;
        this.subjectUUIDs = subjectUUIDs;
    }


    @Override
    public String getCode()
    {
        return CODE;
    }


    public String getEventActionCode()
    {
        return eventActionCode;
    }


    public List< String > getSubjectUUIDs()
    {
        return subjectUUIDs;
    }


    @Override
    public void readMessage( Serializable o )
    {
        Object[] data = (Object[])o;

        eventActionCode = (String)data[0];
        // Order must match saveMessage.
        subjectUUIDs = (List< String >)data[1];
    }


    @Override
    public Serializable saveMessage()
    {
        return new Object[] {eventActionCode, subjectUUIDs};
    }


    /**
     * Sets the event action code.
     */
    public void setPERuleElementUUID( String eventActionCode )
    {
        this.eventActionCode = eventActionCode;
    }


    public void setSubjectUUIDs( List< String > subjectUUIDs )
    {
        this.subjectUUIDs = subjectUUIDs;
    }
}

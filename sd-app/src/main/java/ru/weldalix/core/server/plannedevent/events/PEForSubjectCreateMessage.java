/*
 * Async message pairing one subject UUID with the event action codes to schedule for it. It is
 * saved as an Object array with the subject at index 0 and the code list at index 1.
 */
package ru.weldalix.core.server.plannedevent.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.weldalix.core.server.jms.IAsyncMessage;

public class PEForSubjectCreateMessage implements IAsyncMessage
{
    private static final long serialVersionUID = -5122959018679330734L;

    public static final String CODE = "PEForSubjectCreateMessage";

    private String subjectUUID;

    /**
     * Empty by default, so the listener's isEmpty check works on a message built with the no-arg
     * constructor.
     */
    private List< String > eventActionCodes = new ArrayList< String >();

    public PEForSubjectCreateMessage()
    {
        // nothing
    }


    /**
     * The list is kept, not copied, and is placed as-is into the saved array.
     */
    public PEForSubjectCreateMessage( String sourceUUID, List< String > eventActionCodes )
    {
        this.subjectUUID = sourceUUID;
        this.eventActionCodes = eventActionCodes;
    }


    @Override
    public String getCode()
    {
        return CODE;
    }


    public List< String > getEventActionCodes()
    {
        return eventActionCodes;
    }


    public String getSubjectUUID()
    {
        return subjectUUID;
    }


    @Override
    public void readMessage( Serializable o )
    {
        Object[] data = (Object[])o;

        subjectUUID = (String)data[0];
        // Order must match saveMessage.
        eventActionCodes = (List< String >)data[1];
    }


    @Override
    public Serializable saveMessage()
    {
        return new Object[] {subjectUUID, eventActionCodes};
    }


    /**
     * Sets the list of event action codes.
     */
    public void setPERuleElementUUIDs( List< String > eventActionCodes )
    {
        this.eventActionCodes = eventActionCodes;
    }


    public void setSubjectUUID( String subjectUUID )
    {
        this.subjectUUID = subjectUUID;
    }

}

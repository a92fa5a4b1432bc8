/*
 * Async message carrying a list of event action codes and a maximum id. It is saved as a
 * two-element Object array, with the codes at index 0 and maxId at index 1.
 */
package ru.weldalix.core.server.plannedevent.events;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.weldalix.core.server.jms.IAsyncMessage;

public class DeleteAllPlannedEventsMessage implements IAsyncMessage
{
    private static final long serialVersionUID = 7203828071516411556L;

    public static final String CODE = "DeleteAllPlannedEventsMessage";

    private ArrayList< String > eventActionCodes = Lists.newArrayList();

    /**
     * Stays Long.MIN_VALUE until the full constructor or readMessage sets it.
     */
    private long maxId = Long.MIN_VALUE;

    public DeleteAllPlannedEventsMessage()
    {
        // nothing
    }


    public DeleteAllPlannedEventsMessage( Collection< String > eventActionCodes, long maxId )
    {
        // The codes are copied into the message's own list, so later changes to the caller's
        // collection don't reach it.
        this.eventActionCodes.addAll( eventActionCodes );
        this.maxId = maxId;
    }


    @Override
    public String getCode()
    {
        return CODE;
    }


    public List< String > getEventActionCodes()
    {
        // Returns the internal list itself, not a copy.
        return eventActionCodes;
    }


    public long getMaxId()
    {
        return maxId;
    }


    @Override
    public void readMessage( Serializable o )
    {
        Object[] obj = (Object[])o;
        // Replaces the list with the received one and unboxes maxId. The order must match
        // saveMessage.
        eventActionCodes = (ArrayList< String >)obj[0];
        maxId = (Long)obj[1];
    }


    @Override
    public Serializable saveMessage()
    {
        return new Object[] {eventActionCodes, maxId};
    }
}

/*
 * Async message carrying a list of planned event identifiers, saved as a one-element Object array.
 */
package ru.weldalix.core.server.plannedevent.events;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.weldalix.core.server.jms.IAsyncMessage;

public class DeletePlannedEventsMessage implements IAsyncMessage
{
    private static final long serialVersionUID = -4733390552623499311L;

    public static final String CODE = "DeletePlannedEventsMessage";

    public static final int BATCH_SIZE = 100;

    /**
     * Null after the no-arg constructor until readMessage sets it.
     */
    private ArrayList< String > events;

    public DeletePlannedEventsMessage()
    {
        // nothing
    }


    public DeletePlannedEventsMessage( List< String > events )
    {
        // Copies the given list into an ArrayList. readMessage casts the received value back to
        // ArrayList, so both sides agree on that type.
        this.events = Lists.newArrayList( events );
    }


    @Override
    public String getCode()
    {
        return CODE;
    }


    public List< String > getEvents()
    {
        return events;
    }


    @Override
    public void readMessage( Serializable o )
    {
        Object[] data = (Object[])o;
        events = (ArrayList< String >)data[0];
    }


    @Override
    public Serializable saveMessage()
    {
        return new Object[] {events};
    }
}

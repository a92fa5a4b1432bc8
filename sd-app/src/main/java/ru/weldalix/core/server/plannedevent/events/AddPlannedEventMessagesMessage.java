/*
 * Async message carrying one event action identifier, saved for the queue as a one-element Object
 * array.
 */
package ru.weldalix.core.server.plannedevent.events;

import com.drew.lang.annotations.NotNull;

import java.io.Serializable;

import ru.weldalix.core.server.jms.IAsyncMessage;

public class AddPlannedEventMessagesMessage implements IAsyncMessage
{
    private static final long serialVersionUID = 4900659008167502665L;
    /**
     * Returned by getCode. The queue sender appends it to its queue name prefix.
     */
    public static final String CODE = "AddPlannedEventMessagesMessage";
    
    private String eventActionId;
    
    /**
     * Leaves the identifier null until readMessage fills it.
     */
    public AddPlannedEventMessagesMessage()
    {
    }
    
    public AddPlannedEventMessagesMessage(@NotNull String eventActionId)
    {
        this.eventActionId = eventActionId;
    }
    
    @Override
    public String getCode()
    {
        return CODE;
    }
    
    public String getEvenActionId()
    {
        return eventActionId;
    }
    
    @Override
    public void readMessage(Serializable o)
    {
        // Expects the array built by saveMessage, with the identifier at index 0.
        Object[] data = (Object[])o;
        eventActionId = (String)data[0];
    }
    
    @Override
    public Serializable saveMessage()
    {
        return new Object[] {eventActionId};
    }
}

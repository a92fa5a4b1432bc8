/*
 * GWT bus event carrying an updated scheduler Trigger to handlers registered under the static key.
 * Dispatch calls their onTriggerUpdated callback.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.scheduler.Trigger;

public class TriggerUpdatedEvent extends GwtEvent<TriggerUpdatedHandler>
{
    private static final Type<TriggerUpdatedHandler> TYPE = new Type<TriggerUpdatedHandler>();
    private Trigger trigger;

    public static Type<TriggerUpdatedHandler> getType()
    {
        return TYPE;
    }

    public TriggerUpdatedEvent(Trigger trigger)
    {
        this.trigger = trigger;
    }

    @Override
    public Type<TriggerUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Trigger getTrigger()
    {
        return trigger;
    }

    @Override
    protected void dispatch(TriggerUpdatedHandler handler)
    {
        // Called by the event bus once for each handler registered under TYPE.
        handler.onTriggerUpdated(this);
    }
}

/*
 * GWT bus event carrying an updated EventAction to EventActionUpdatedHandler instances. Handlers
 * subscribe with the static type key and read the action with a caller-typed getter.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class EventActionUpdatedEvent extends GwtEvent<EventActionUpdatedHandler>
{
    private static final Type<EventActionUpdatedHandler> TYPE = new Type<EventActionUpdatedHandler>();
    private EventAction eventAction;

    public static Type<EventActionUpdatedHandler> getType()
    {
        return TYPE;
    }

    public EventActionUpdatedEvent(EventAction eventAction)
    {
        this.eventAction = eventAction;
    }

    @Override
    public Type<EventActionUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Unchecked cast: the caller picks the subtype T, and a wrong choice fails with
     * ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends EventAction> T getEventAction()
    {
        return (T)eventAction;
    }

    @Override
    protected void dispatch(EventActionUpdatedHandler handler)
    {
        handler.onEventActionUpdated(this);
    }
}

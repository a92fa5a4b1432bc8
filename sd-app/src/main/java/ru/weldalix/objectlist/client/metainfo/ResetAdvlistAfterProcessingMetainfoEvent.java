/*
 * Event without a payload, fired once the list mode has taken in new metainfo. getAssociatedType
 * and getType return the same static TYPE, so handlers registered under getType() receive every
 * instance. dispatch calls the handler's single method.
 */
package ru.weldalix.objectlist.client.metainfo;

import com.google.gwt.event.shared.GwtEvent;

public class ResetAdvlistAfterProcessingMetainfoEvent extends GwtEvent<ResetAdvlistAfterProcessingMetainfoHandler>
{
    /**
     * The single key the event bus uses to match registrations to fired events.
     */
    private static final GwtEvent.Type<ResetAdvlistAfterProcessingMetainfoHandler> TYPE =
            new GwtEvent.Type<ResetAdvlistAfterProcessingMetainfoHandler>();

    @Override
    public Type<ResetAdvlistAfterProcessingMetainfoHandler> getAssociatedType()
    {
        return TYPE;
    }

    public static Type<ResetAdvlistAfterProcessingMetainfoHandler> getType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ResetAdvlistAfterProcessingMetainfoHandler handler)
    {
        handler.onResetAdvlistAfterProcessingMetainfo(this);
    }
}

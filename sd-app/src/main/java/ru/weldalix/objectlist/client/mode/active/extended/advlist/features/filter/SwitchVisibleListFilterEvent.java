/*
 * A GWT event that asks its handler to toggle the list filter's visibility; all instances share
 * one static TYPE, under which the bus routes it to handlers registered via getType().
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.gwt.event.shared.GwtEvent;

public class SwitchVisibleListFilterEvent extends GwtEvent<SwitchVisibleListFilterEventHandler>
{
    private static final GwtEvent.Type<SwitchVisibleListFilterEventHandler> TYPE = new GwtEvent.Type<>();

    public static GwtEvent.Type<SwitchVisibleListFilterEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public GwtEvent.Type<SwitchVisibleListFilterEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(SwitchVisibleListFilterEventHandler handler)
    {
        handler.onSwitchListFilterVisible();
    }
}

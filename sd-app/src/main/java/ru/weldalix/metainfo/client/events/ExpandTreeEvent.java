/*
 * GWT bus event asking a tree to expand toward a given Place. It carries the Place and dispatches
 * to ExpandTreeEventHandler.onNeedExpand. Handlers register under the static key.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.place.shared.Place;

/**
 * Ивент разворота дерева
 */
public class ExpandTreeEvent extends GwtEvent<ExpandTreeEventHandler>
{
    private static Type<ExpandTreeEventHandler> TYPE = new Type<ExpandTreeEventHandler>();
    private Place place;

    public static Type<ExpandTreeEventHandler> getType()
    {
        return TYPE;
    }

    public ExpandTreeEvent(Place place)
    {
        this.place = place;
    }

    @Override
    public Type<ExpandTreeEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Place getPlace()
    {
        return place;
    }

    @Override
    protected void dispatch(ExpandTreeEventHandler handler)
    {
        // Called by the event bus once for each handler registered under TYPE.
        handler.onNeedExpand(this);
    }
}

/*
 * GWT bus event signalling that metainfo was imported. It carries no data and only notifies
 * MetainfoImportedHandler subscribers.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

public class MetainfoImportedEvent extends GwtEvent<MetainfoImportedHandler>
{
    private static final Type<MetainfoImportedHandler> TYPE = new Type<MetainfoImportedHandler>();

    public static Type<MetainfoImportedHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<MetainfoImportedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(MetainfoImportedHandler handler)
    {
        handler.onMetainfoImported(this);
    }
}

/*
 * GWT event that carries a newly created Marker and hands it to each registered MarkerAddedHandler
 * through onMarkerAdded.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.sec.Marker;

/**
 * Событие создания маркера
 */
public class MarkerAddedEvent extends GwtEvent<MarkerAddedHandler>
{
    public static Type<MarkerAddedHandler> getType()
    {
        return TYPE;
    }
    
    private final Marker marker;
    /**
     * One static Type shared by all instances; getType and getAssociatedType both return it, which
     * is how handlers registered under getType are matched.
     */
    private static Type<MarkerAddedHandler> TYPE = new Type<MarkerAddedHandler>();

    public MarkerAddedEvent(Marker marker)
    {
        super();
        this.marker = marker;
    }

    @Override
	public Type<MarkerAddedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(MarkerAddedHandler secHandler)
    {
        secHandler.onMarkerAdded(marker);
    }

}

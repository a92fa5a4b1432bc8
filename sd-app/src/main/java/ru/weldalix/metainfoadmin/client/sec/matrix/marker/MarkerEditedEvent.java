/*
 * GWT event that carries an edited Marker and delivers it to each registered MarkerEditedHandler
 * through onMarkerEdited.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.sec.Marker;

/**
 * Событие редактирования маркера. 
 */
public class MarkerEditedEvent extends GwtEvent<MarkerEditedHandler>
{
    public static Type<MarkerEditedHandler> getType()
    {
        return TYPE;
    }
    
    private final Marker marker;
    /**
     * Single static Type shared by every instance and returned by both getType and
     * getAssociatedType, so handler registration and dispatch agree.
     */
    private static Type<MarkerEditedHandler> TYPE = new Type<MarkerEditedHandler>();

    public MarkerEditedEvent(Marker marker)
    {
        super();
        this.marker = marker;
    }

    @Override
	public Type<MarkerEditedHandler> getAssociatedType()
    {
        return TYPE;
    }

	@Override
	protected void dispatch(MarkerEditedHandler handler)
	{		
		handler.onMarkerEdited(marker);
	}
}

/*
 * GWT event that reports a deleted marker by its code alone and passes that code to each
 * registered MarkerDeletedHandler.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие удаления маркера. 
 */
public class MarkerDeletedEvent extends GwtEvent<MarkerDeletedHandler>
{
    public static Type<MarkerDeletedHandler> getType()
    {
        return TYPE;
    }
    
    /**
     * Only the code is kept, since DelMarkerCommand fires this event with the string returned in
     * the server result.
     */
    private final String code;
    private static Type<MarkerDeletedHandler> TYPE = new Type<MarkerDeletedHandler>();

    public MarkerDeletedEvent(String code)
    {
        super();
        this.code = code;
    }

    @Override
	public Type<MarkerDeletedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(MarkerDeletedHandler secHandler)
    {
        secHandler.onMarkerDeleted(code);
    }

}

/*
 * GWT event asking handlers to place the form's properties; one static TYPE is shared by all
 * instances so the event bus can match it to PlacePropertiesHandler, whose placeProperties
 * dispatch calls.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие, указывающее, что надо разместить пропертис
 * 
 */
public class PlacePropertiesEvent extends GwtEvent<PlacePropertiesHandler>
{
    private static final Type<PlacePropertiesHandler> TYPE = new Type<PlacePropertiesHandler>();

    public static Type<PlacePropertiesHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<PlacePropertiesHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(PlacePropertiesHandler handler)
    {
        handler.placeProperties();
    }
}

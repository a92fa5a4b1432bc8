/*
 * Event fired by ParameterizedPlaceController when a move stays on the same place with new
 * parameters; it carries the old and the new place and dispatches to PlacePrametersChangeHandler.
 * Handlers register under the single static TYPE returned by getType.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.event.shared.GwtEvent;

public class PlacePrametersChangeEvent extends GwtEvent<PlacePrametersChangeHandler>
{
    private final static Type<PlacePrametersChangeHandler> TYPE = new Type<PlacePrametersChangeHandler>();
    
    public static Type<PlacePrametersChangeHandler> getType()
    {
        return TYPE;
    }
    
    private final AbstractPlace oldPlace;
    /**
     * The new place; the history handler writes its token to browser history.
     */
    private final AbstractPlace place;
    
    public PlacePrametersChangeEvent(AbstractPlace oldPlace, AbstractPlace newPlace)
    {
        this.oldPlace = oldPlace;
        this.place = newPlace;
    }
    
    @Override
    public Type<PlacePrametersChangeHandler> getAssociatedType()
    {
        return TYPE;
    }
    
    public AbstractPlace getOldPlace()
    {
        return oldPlace;
    }
    
    public AbstractPlace getPlace()
    {
        return place;
    }
    
    @Override
    protected void dispatch(PlacePrametersChangeHandler handler)
    {
        handler.onPlacePrametersChanged(this);
        
    }
}

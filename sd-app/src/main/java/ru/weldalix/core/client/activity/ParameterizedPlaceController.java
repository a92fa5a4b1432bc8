/*
 * Place controller that keeps its own current place and overrides goTo fully. A repeated place is
 * ignored; otherwise the raw target goes to the previous-link container, and a BackPlaceDecorator
 * is unwrapped. A move between two AbstractPlaces that isSomePlace calls the same only swaps the
 * current place and fires PlacePrametersChangeEvent. Any other move fires PlaceChangeRequestEvent,
 * asks the user to confirm if a warning comes back, then fires PlaceChangeEvent.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.place.shared.PlaceChangeRequestEvent;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.Provider;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.core.client.BackPlaceDecorator;

public class ParameterizedPlaceController extends PlaceController
{

    private static final Logger LOG = Logger.getLogger(ParameterizedPlaceController.class.getName());
    
    private final EventBus eventBus;
    private final PlaceController.Delegate delegate;
    
    /**
     * Current place tracked here because goTo never calls the superclass; starts as NOWHERE until
     * the first goTo.
     */
    private Place where = Place.NOWHERE;

    @Inject
    Provider<PrevLinkContainer> prevLinkContainerProvider;

    @Inject
    public ParameterizedPlaceController(EventBus eventBus)
    {
        super(eventBus);
        this.eventBus = eventBus;
        // The stock delegate supplies the browser confirm dialog used when a place change comes
        // back with a warning.
        this.delegate = GWT.create(DefaultDelegate.class);
    }

    @Override
    public Place getWhere()
    {
        return where;
    }
    
    @Override
    public void goTo(Place newPlace) 
    {
        LOG.fine("goTo: " + newPlace);
        // Uses the place's equals, so for OperatorAbstractPlace matching hrefs count as the same
        // place and nothing is pushed or fired.
        if (getWhere().equals(newPlace)) 
        {
          LOG.fine("Asked to return to the same place: " + newPlace);
          return;
        }
        // The target is pushed with its decorator still on, so the container can pop its stack on
        // back navigation instead of adding an entry.
        prevLinkContainerProvider.get().pushPlace("", newPlace);
        if (newPlace instanceof BackPlaceDecorator){
            newPlace = ((BackPlaceDecorator)newPlace).getPlace();
        }
        if (newPlace instanceof AbstractPlace && getWhere() instanceof AbstractPlace){
            AbstractPlace newParamPlace = (AbstractPlace)newPlace;
            AbstractPlace oldParamPlace = (AbstractPlace)getWhere(); 
            // A parameter-only move skips the warning round and PlaceChangeEvent, so the activity
            // manager, which listens for PlaceChangeEvent, does not switch activities; the history
            // handler reacts to the parameters event instead.
            if (newParamPlace.isSomePlace(oldParamPlace))
            {
                LOG.fine("Parameters changed: " + newPlace);
                AbstractPlace oldPlace = (AbstractPlace)where;
                where = newPlace;
                eventBus.fireEvent(new PlacePrametersChangeEvent(oldPlace, newParamPlace));
                return;
            }
        }
                
        String warning = maybeGoTo(newPlace);
        // A null warning means no handler objected; otherwise the place changes only if the user
        // confirms, and a refusal leaves where unchanged and fires nothing.
        if (warning == null || delegate.confirm(warning)) 
        {
          LOG.fine("Place changed: " + newPlace);
          where = newPlace;
          eventBus.fireEvent(new PlaceChangeEvent(newPlace));
        }
    }
    
    /**
     * The request event is dispatched synchronously, so any warning set by a handler, such as an
     * activity's mayStop result, can be read right after firing.
     */
    private String maybeGoTo(Place newPlace) 
    {
        PlaceChangeRequestEvent willChange = new PlaceChangeRequestEvent(newPlace);
        eventBus.fireEvent(willChange);
        return willChange.getWarning();
      }
    
}

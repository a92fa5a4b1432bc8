/*
 * Keeps browser history and the place controller in step, like the stock PlaceHistoryHandler but
 * also following parameter-only changes. register wires three listeners: place changes and
 * place-parameter changes write a history token, while history token changes are mapped back to a
 * place and handed to the controller's goTo. register must run before handleCurrentHistory, which
 * needs the controller it stores; removing the returned registration clears that controller and
 * the default place.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.HandlerRegistration;

import javax.inject.Inject;

import ru.weldalix.core.client.homepage.HomePagePlace;

public class ParameterizedPlaceHistoryHandler extends PlaceHistoryHandler
{

    /**
     * Keeps its own references to mapper and historian because the methods below use them
     * directly.
     */
    private ParameterizedPlaceHistoryHandler(PlaceHistoryMapper mapper, Historian historian)
    {
        super(mapper, historian);
        this.mapper = mapper;
        this.historian = historian;
    }
    
    @Inject
    public ParameterizedPlaceHistoryHandler(PlaceHistoryMapper mapper)
    {
        // The stock historian ties this handler to the browser's history token.
        this(mapper, GWT.create(DefaultHistorian.class));
    }
    
    private final Historian historian;
    private final PlaceHistoryMapper mapper;
    /**
     * Null until register runs and again after its registration is removed.
     */
    private PlaceController placeController;
    
    private Place defaultPlace = Place.NOWHERE;
    
    @Override
    public void handleCurrentHistory()
    {
      // Routes the token present now, for example at page load, exactly like a history change;
      // placeController must already be set by register.
      handleHistoryToken(historian.getToken());
    }
    
    public HandlerRegistration register(PlaceController placeController, final EventBus eventBus,
        Place defaultPlace)
    {
        this.placeController = placeController;
        this.defaultPlace = defaultPlace;
        
        final HandlerRegistration placeReg = eventBus.addHandler(PlaceChangeEvent.TYPE,
            new PlaceChangeEvent.Handler()
            {
                @Override
                public void onPlaceChange(PlaceChangeEvent event)
                {
                    handleHistorianNewPlace(event.getNewPlace());
                }
            });

        final HandlerRegistration historyReg = historian.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                String token = event.getValue();
                handleHistoryToken(token);
            }
        });

        final HandlerRegistration parametersRegistration = eventBus.addHandler(PlacePrametersChangeEvent.getType(),
                new PlacePrametersChangeHandler()
                {
                    @Override
                    public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
                    {
                        handleHistorianNewPlace(event.getPlace());
                    }
                });

        return new HandlerRegistration()
        {
            @Override
            public void removeHandler()
            {
                // Returns the handler to its unregistered state before detaching all three
                // listeners.
                ParameterizedPlaceHistoryHandler.this.defaultPlace = Place.NOWHERE;
                ParameterizedPlaceHistoryHandler.this.placeController = null;
                placeReg.removeHandler();
                historyReg.removeHandler();
                parametersRegistration.removeHandler();
            }
        };
    }

    private void handleHistorianNewPlace(Place newPlace)
    {
        //если новый place наследник HomePagePlace то в историю не добавляем
        if (newPlace instanceof HomePagePlace)
		{
			return;
		}
        // With false the historian records the token without raising its own change event, so goTo
        // is not called again for the place just reached.
        historian.newItem(tokenForPlace(newPlace), false);
    }

    private void handleHistoryToken(String token)
    {
        Place newPlace = null;
        // Resolution order: an empty token gives the default place, otherwise the mapper decides,
        // and a token no mapper knows also falls back to the default; for example '' and an
        // unknown 'x' both yield defaultPlace.
        if ("".equals(token))
        {
            newPlace = defaultPlace;
        }
        if (newPlace == null)
        {
            newPlace = mapper.getPlace(token);
        }
        if (newPlace == null)
        {
            newPlace = defaultPlace;
        }
        // goTo ignores a place equal to the current one, so a token for the page already shown
        // changes nothing.
        placeController.goTo(newPlace);
    }
    
    private String tokenForPlace(Place newPlace)
    {
        // The default place is written as the empty token, the reverse of the rule in
        // handleHistoryToken; a place no mapper knows also gets the empty token.
        if (defaultPlace.equals(newPlace))
        {
            return "";
        }

        String token = mapper.getToken(newPlace);
        if (token != null)
        {
            return token;
        }

        return "";
    }
}

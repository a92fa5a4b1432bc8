/*
 * Callback that turns a successful result into navigation: subclasses map the result to a Place,
 * and the success handler moves the application there.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Display;

/**
 * Класс для редиректа. 
 */
public abstract class RedirectCallback<T> extends BasicCallback<T>
{
    PlaceController placeController;
    public RedirectCallback(Display display, PlaceController placeController)
    {
        super(display);
        this.placeController = placeController;
    }

    /**
     * Метод для определения Place для перехода
     */
    public abstract Place getPlace(T result);

    @Override
    protected void handleSuccess(T result)
    {
        // getPlace is called once for each success, and PlaceController.goTo navigates to the
        // Place it returns; failures are left to BasicCallback.
        placeController.goTo(getPlace(result));
        
    }
}

package ru.weldalix.core.client;

import com.google.gwt.place.shared.Place;

/**
 * Обертка для места, которое проходит через url.
 * Сравнение и хэш-код делегируются обернутому месту.
 * 
 */
public class BackPlaceDecorator extends Place
{
    private Place place;

    /**
     * The place must not be null, since equals and hashCode call it directly.
     */
    public BackPlaceDecorator(Place place)
    {
        this.place = place;
    }

    @Override
    public boolean equals(Object obj)
    {
        return place.equals(obj);
    }

    public Place getPlace()
    {
        return place;
    }

    @Override
    public int hashCode()
    {
        return place.hashCode();
    }
}

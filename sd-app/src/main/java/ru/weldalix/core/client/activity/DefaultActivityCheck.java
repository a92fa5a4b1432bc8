/*
 * Check that accepts every place, so an AsyncActivity using it never redirects to the default
 * place.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.Place;

import javax.inject.Singleton;

/**
 * Проверка корректности
 * 
 */
@Singleton
public class DefaultActivityCheck implements ActivityCheck<Place>
{
    @Override
    public boolean isApplicable(Place place)
    {
        return true;
    }
}

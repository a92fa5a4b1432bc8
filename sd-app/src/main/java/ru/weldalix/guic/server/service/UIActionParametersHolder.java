package ru.weldalix.guic.server.service;

import com.google.common.collect.Iterables;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.activity.PlaceDto;

/**
 * Хранитель параметров текущего контекста действия пользователя с UI.
 */
@Component
public class UIActionParametersHolder
{
    /**
     * Each thread holds its own place, so a value set on a pooled thread stays there until it is
     * replaced.
     */
    private ThreadLocal<PlaceDto> place = new ThreadLocal<PlaceDto>();

    /**
     * Возвращает текущее место.
     * @return место
     */
    public PlaceDto getPlace()
    {
        return place.get();
    }

    /**
     * Возвращает информацию по токену url.
     * @param index индекс
     * @return токен url
     */
    public String getPlaceToken(int index)
    {
        PlaceDto place = getPlace();
        // A missing index yields "" while a missing place yields null, so callers can tell the two
        // cases apart.
        return (place != null) ? Iterables.get(place.getTokens(), index, "").toString() : null;
    }

    /**
     * Заправшивает установку текущего значения.
     * @param place значение
     * @return this
     */
    public UIActionParametersHolder setPlace(PlaceDto place)
    {
        // Returns this so a call can be chained right after setting the place.
        this.place.set(place);
        return this;
    }
}

/*
 * Result of GetFavoritesAction, which wraps the list of favorites pages through SimpleResult.
 */
package ru.weldalix.core.shared.favorites;

import java.util.List;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Данный класс описывает полученный ответ избранное.
 */
public class GetFavoritesResponse extends SimpleResult<List<FavoritesPage>>
{
    public GetFavoritesResponse(List<FavoritesPage> favorites)
    {
        super(favorites);
    }

    /**
     * The empty constructor leaves the wrapped list unset.
     */
    protected GetFavoritesResponse()
    {
    }
}

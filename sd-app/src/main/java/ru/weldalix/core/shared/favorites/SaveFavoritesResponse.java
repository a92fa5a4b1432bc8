package ru.weldalix.core.shared.favorites;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Данный класс описывает полученный ответ сохранение в избранное.
 */
public class SaveFavoritesResponse extends SimpleResult<FavoritesPage>
{
    /**
     * Wraps the saved favorites page returned to the client.
     */
    public SaveFavoritesResponse(FavoritesPage fav)
    {
        super(fav);
    }

    /**
     * No-argument constructor kept for serialization.
     */
    protected SaveFavoritesResponse()
    {
    }
}

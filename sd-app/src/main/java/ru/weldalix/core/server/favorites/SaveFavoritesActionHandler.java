/*
 * Handles the action that adds a page to favorites: it stores the page's href, title and operator
 * flag through the favorites service, then loads the stored page by its new id and returns it in
 * the response.
 */
package ru.weldalix.core.server.favorites;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.favorites.FavoritesService;
import ru.weldalix.core.shared.favorites.SaveFavoritesAction;
import ru.weldalix.core.shared.favorites.SaveFavoritesResponse;

/**
 * Обработчик сохранящий страницу в избранное.
 */
@Component
public class SaveFavoritesActionHandler extends TransactionalActionHandler<SaveFavoritesAction, SaveFavoritesResponse>
{
    @Inject
    FavoritesService favoritesService;
    
    /**
     * Конструктор.
     */
    public SaveFavoritesActionHandler()
    {
        super(SaveFavoritesAction.class);
    }
    
    @Override
    public SaveFavoritesResponse executeInTransaction(SaveFavoritesAction action, ExecutionContext context)
            throws DispatchException
    {
        // addFavorite returns the id of the new entry, which is used at once to read it back.
        long id = favoritesService.addFavorite(action.getHref(), action.getTitle(), action.isOperator());
        // Returning the page as read back from the service gives the client the stored record,
        // including its id.
        return new SaveFavoritesResponse(favoritesService.get(id));
    }
}

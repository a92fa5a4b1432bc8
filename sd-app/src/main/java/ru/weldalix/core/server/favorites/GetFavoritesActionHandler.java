/*
 * Handles the read action that loads favorite pages: inside a read transaction it takes the pages
 * from the favorites service, copies them into a list and wraps that list in the response.
 */
package ru.weldalix.core.server.favorites;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.favorites.FavoritesService;
import ru.weldalix.core.shared.favorites.FavoritesPage;
import ru.weldalix.core.shared.favorites.GetFavoritesAction;
import ru.weldalix.core.shared.favorites.GetFavoritesResponse;

/**
 * Обработчик получения коллекции страниц из избранного.
 */
@Component
public class GetFavoritesActionHandler extends TransactionalReadActionHandler<GetFavoritesAction, GetFavoritesResponse>
{
    @Inject
    FavoritesService favoritesService;
    
    /**
     * Конструктор.
     */
    public GetFavoritesActionHandler()
    {
        // The action class passed up lets the dispatcher route GetFavoritesAction to this handler.
        super(GetFavoritesAction.class);
    }
    
    @Override
    public GetFavoritesResponse executeInTransaction(GetFavoritesAction action, ExecutionContext context)
            throws DispatchException
    {
        // Copies whatever the service returns into a new ArrayList, so the response holds its own
        // list rather than the service's collection.
        List<FavoritesPage> favorites = 
                Lists.newArrayList(favoritesService.getForCurrentUserIsAutor());
        return new GetFavoritesResponse(favorites);
    }
}

/*
 * Handles the dispatch action that deletes a favorite: inside a transaction it asks the favorites
 * service to remove the entry with the action's id and returns the shared empty result.
 */
package ru.weldalix.core.server.favorites;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.favorites.FavoritesService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.favorites.DeleteFavoritesAction;

/**
 * Обработчик удаляющий элемент из избранного.
 */
@Component
public class DeleteFavoritesActionHandler extends TransactionalActionHandler<DeleteFavoritesAction, EmptyResult>
{
    @Inject
    FavoritesService favoritesService;

    /**
     * Конструктор.
     */
    public DeleteFavoritesActionHandler()
    {
        // The action class passed up lets the dispatcher route DeleteFavoritesAction to this
        // handler.
        super(DeleteFavoritesAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(DeleteFavoritesAction action, ExecutionContext context)
            throws DispatchException
    {
        favoritesService.remove(action.getId());
        return EmptyResult.instance;
    }
}

/*
 * Handles the action that saves whether favorites are shown for the current user, storing the flag
 * under the "favoritesState" type and the user's uuid, which GetFavoritesStateActionHandler reads.
 */
package ru.weldalix.core.server.favorites;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.favorites.FavoritesStateSettings;
import ru.weldalix.core.shared.favorites.SaveFavoritesStateAction;

/**
 * Обработчик сохранения настройки отображения избранного.
 */
@Component
public class SaveFavoritesStateActionHandler extends AbstractActionHandler<SaveFavoritesStateAction, EmptyResult>
{
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private SpringContext springContext;

    @Override
    public EmptyResult execute(SaveFavoritesStateAction action, ExecutionContext context) throws DispatchException
    {
        // Wraps the flag from the action in a settings object for storage.
        FavoritesStateSettings favoritesStateSettings = new FavoritesStateSettings(action.getFavoritesState());
        // Keyed by the current user's uuid, so each user has their own setting and a later save by
        // the same user replaces it under the same key.
        metaStorageService.save(favoritesStateSettings, "favoritesState", springContext.getCurrentUserUuid());
        return EmptyResult.instance;
    }

}

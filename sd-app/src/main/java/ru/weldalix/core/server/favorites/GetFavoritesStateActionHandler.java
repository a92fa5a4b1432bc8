/*
 * Handles the read action that tells whether favorites are shown for the current user, reading the
 * per-user setting that SaveFavoritesStateActionHandler stores.
 */
package ru.weldalix.core.server.favorites;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.favorites.FavoritesStateSettings;
import ru.weldalix.core.shared.favorites.GetFavoritesStateAction;

/**
 * Обработчик получения настройки отображения избранного.
 */
@Component
public class GetFavoritesStateActionHandler extends
        TransactionalReadActionHandler<GetFavoritesStateAction, SimpleResult<Boolean>>
{
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private SpringContext springContext;

    @Override
    public SimpleResult<Boolean> executeInTransaction(GetFavoritesStateAction action, ExecutionContext context)
            throws DispatchException
    {
        // The setting is looked up under the "favoritesState" type and the current user's uuid,
        // the same key the save handler writes.
        FavoritesStateSettings settings = metaStorageService
                .get("favoritesState", springContext.getCurrentUserUuid(), null);
        // A user with no stored setting gets true, so favorites are shown by default.
        return new SimpleResult<>(settings == null ? true : settings.getFavoritesState());
    }

}

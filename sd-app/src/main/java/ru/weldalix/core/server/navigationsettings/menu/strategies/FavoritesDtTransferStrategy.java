/*
 * Turns the pages returned by favoritesService.getForCurrentUserIsAutor() into favourite child
 * entries sorted by title. The item is always shown, even when it has no entries.
 */
package ru.weldalix.core.server.navigationsettings.menu.strategies;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.favorites.FavoritesService;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.favorites.FavoritesPage;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;

@Component
public class FavoritesDtTransferStrategy implements MenuItemDtTransferStrategy
{
    @Inject
    private FavoritesService favoritesService;

    @Override
    public boolean isVisible(final MenuItemDto dto)
    {
        // Always true, so an empty favourites list still shows the item.
        return true;
    }

    @Override
    public void transfer(final MenuItemValue item, final MenuItemDto dto)
    {
        dto.setChildren(getFavorities());
    }

    private ArrayList<MenuItemDto> getFavorities()
    {
        final List<FavoritesPage> favorites = Lists.newArrayList(favoritesService.getForCurrentUserIsAutor());
        final ArrayList<MenuItemDto> result = Lists.newArrayList();
        for (final FavoritesPage favorite : favorites)
        {
            // Each entry takes the page id as a string code, along with the page's href and title.
            result.add(MenuItemDto.createFavorites(String.valueOf(favorite.getId()),
                    favorite.getHref(),
                    favorite.getTitle()));
        }
        // Sorting after the build makes the order depend on ITitled.COMPARATOR rather than on the
        // order the service returns.
        Collections.sort(result, ITitled.COMPARATOR);
        return result;
    }
}

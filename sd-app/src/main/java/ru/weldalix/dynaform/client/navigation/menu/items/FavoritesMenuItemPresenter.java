/*
 * Keeps the Favorites submenu in step with add and delete events from the event bus. On add, the
 * children are copied, any entry whose code equals the page id as a string is replaced by a new
 * favorites item, and the list is sorted. setChildrenDtos then pushes the list into the menu bar
 * and rebuilds the submenu. On delete, the matching entry is dropped and the bar is hidden once
 * the list is empty; the next add shows it again.
 */
package ru.weldalix.dynaform.client.navigation.menu.items;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import ru.weldalix.core.client.events.AddFavoritesEvent;
import ru.weldalix.core.client.events.AddFavoritesEventHandler;
import ru.weldalix.core.client.events.DeleteFavoritesEvent;
import ru.weldalix.core.client.events.DeleteFavoritesEventHandler;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.favorites.FavoritesPage;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.utils.PredicateUtils;
import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuResources;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidgetFactory;

/**
 * Пункт меню «Избранное».
 */
public class FavoritesMenuItemPresenter extends MenuItemPresenter<MenuItemWidgetFactory>
        implements AddFavoritesEventHandler, DeleteFavoritesEventHandler
{

    /** Ресурсы меню. */
    @Inject
    private NavigationMenuResources resources;

    /**
     * Конструктор.
     *
     * @param display the display
     * @param eventBus the event bus
     */
    @Inject
    public FavoritesMenuItemPresenter(MenuItemDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFavoritesAdded(AddFavoritesEvent e)
    {
        // Works on a copy, so the dto's children change only through setChildrenDtos, which also
        // refreshes the bar.
        ArrayList<MenuItemDto> dtos = Lists.newArrayList(dto.getChildren());
        FavoritesPage fav = e.getFavoritesPage();
        // The null default makes find return null rather than throw when no child has this code;
        // for example, page id 42 is matched against code "42".
        MenuItemDto child = Iterables.find(dtos, PredicateUtils.codeEquals(String.valueOf(fav.getId())), null);
        // The bar is shown on every add, because a delete that emptied the list will have hidden
        // it.
        menuBarPresenter.getDisplay().asWidget().setVisible(true);
        if (child != null)
        {
            // Removing the old entry first keeps one entry per page id, so adding a page again
            // updates its href and title instead of duplicating it.
            dtos.remove(child);
        }
        dtos.add(MenuItemDto.createFavorites(String.valueOf(fav.getId()), fav.getHref(), fav.getTitle()));
        // The list is ordered by ITitled.COMPARATOR, not by insertion order.
        Collections.sort(dtos, ITitled.COMPARATOR);
        setChildrenDtos(dtos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFavoritesDeleted(DeleteFavoritesEvent e)
    {
        // Appending "" produces the same decimal string as String.valueOf on the add path, so the
        // codes match.
        String code = e.getId() + "";
        ArrayList<MenuItemDto> dtos = Lists.newArrayList(dto.getChildren());
        MenuItemDto child = Iterables.find(dtos, PredicateUtils.codeEquals(code), null);
        if (child != null)
        {
            dtos.remove(child);
            // The menu is rebuilt only when something was removed; an unknown id leaves the menu
            // untouched.
            setChildrenDtos(dtos);
            if (dtos.isEmpty())
            {
                menuBarPresenter.getDisplay().asWidget().setVisible(false);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onBind()
    {
        super.onBind();
        menuBarPresenter.getDisplay().asWidget().addStyleName(resources.css().favorites());
        // Both event types are handled by this presenter itself, and the registrations are handed
        // to registerHandler.
        registerHandler(eventBus.addHandler(AddFavoritesEvent.getType(), this));
        registerHandler(eventBus.addHandler(DeleteFavoritesEvent.getType(), this));
    }

}

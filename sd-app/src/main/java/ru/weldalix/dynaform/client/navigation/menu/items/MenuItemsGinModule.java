/*
 * Binds a map from menu item type to presenter provider under the name "menuItemPresenters", built
 * once in singleton scope by MenuItemPresenterProvider. The addButton, favorites and history types
 * each map to their own presenter class, and the other six listed types share the plain
 * MenuItemPresenter provider. Because the values are providers, no presenter is created when the
 * map is built; callers call get on the provider for the type they need. A type missing from the
 * map yields null on lookup.
 */
package ru.weldalix.dynaform.client.navigation.menu.items;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Map;

import com.google.inject.Provider;

import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidgetFactory;

/**
 * Гин-модуль пунктов меню.
 * 
 */
public class MenuItemsGinModule extends AbstractGinModule
{
    /** Имя привязки карты презентеров пунктов меню. */
    public static final String MENU_ITEM_PRESENTERS = "menuItemPresenters";

    /**
     * Провайдер карты презентеров по типам пунктов меню.
     */
    static public class MenuItemPresenterProvider
            implements Provider<Map<MenuItemDto.MenuItemDtoType, Provider<? extends MenuItemPresenter<?
                    extends MenuItemWidgetFactory>>>>
    {

        /** Провайдер FavoritesMenuItemPresenter. */
        @Inject
        Provider<FavoritesMenuItemPresenter> favoritesProvider;

        /** Провайдер HistoryMenuItemPresenter. */
        @Inject
        Provider<HistoryMenuItemPresenter> historyProvider;

        /** Провайдер простого пункта. */
        @Inject
        Provider<MenuItemPresenter<MenuItemWidgetFactory>> simpleProvider;

        /** Провайдер кнопки добавления. */
        @Inject
        Provider<AddMenuItemPresenter> addProvider;

        /**
         * {@inheritDoc}
         */
        @Override
        public Map<MenuItemDto.MenuItemDtoType, Provider<? extends MenuItemPresenter<? extends MenuItemWidgetFactory>>>
                get()
        {
            // A HashMap keeps no key order, so callers should look entries up by type rather than
            // iterate in any expected sequence.
            Map<MenuItemDto.MenuItemDtoType, Provider<? extends MenuItemPresenter<? extends MenuItemWidgetFactory>>> result =
                    Maps.newHashMap();
            result.put(MenuItemDto.MenuItemDtoType.addButton, addProvider);
            // Item types without their own behaviour all reuse the same plain-presenter provider.
            result.put(MenuItemDto.MenuItemDtoType.addButtonItem, simpleProvider);
            result.put(MenuItemDto.MenuItemDtoType.chapter, simpleProvider);
            result.put(MenuItemDto.MenuItemDtoType.favorites, favoritesProvider);
            result.put(MenuItemDto.MenuItemDtoType.favoritesItem, simpleProvider);
            result.put(MenuItemDto.MenuItemDtoType.history, historyProvider);
            result.put(MenuItemDto.MenuItemDtoType.historyItem, simpleProvider);
            result.put(MenuItemDto.MenuItemDtoType.reference, simpleProvider);
            result.put(MenuItemDto.MenuItemDtoType.moreItem, simpleProvider);
            return result;
        }

    }

    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclass keeps the full generic type, so an injection point
        // must use exactly this type together with @Named(MENU_ITEM_PRESENTERS); singleton scope
        // means get runs only once.
        bind(new TypeLiteral<Map<MenuItemDto.MenuItemDtoType, Provider<? extends MenuItemPresenter<? extends MenuItemWidgetFactory>>>>()
        {
        }).annotatedWith(Names.named(MENU_ITEM_PRESENTERS)).toProvider(MenuItemPresenterProvider.class).in(
                Singleton.class);
    }
}

/*
 * Binds the horizontal main-menu presenter and the vertical submenu presenter to providers that
 * build each presenter by hand. Both providers inherit the same injected fields from a common
 * base: the event bus, the menu resources and a provider of the item-presenter map keyed by item
 * type. Each get() call creates a new display and a new presenter, and reads the map from its
 * provider at that moment.
 */
package ru.weldalix.dynaform.client.navigation.menu.bar;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.phantomtypes.direction.Horizontal;
import ru.weldalix.core.shared.phantomtypes.direction.Vertical;
import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuResources;
import ru.weldalix.dynaform.client.navigation.menu.items.MenuItemPresenter;
import ru.weldalix.dynaform.client.navigation.menu.items.MenuItemsGinModule;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidgetFactory;

/**
 * Гин-модуль панелей пунктов меню: горизонтальной панели главного меню и вертикальных подменю.
 */
public class MenuBarGinModule extends AbstractGinModule
{
    /**
     * Базовый провайдер презентера панели пунктов меню.
     */
    abstract static class MenuBarPresenterProviderBase
    {
        @Inject
        EventBus eventBus;
        @Inject
        NavigationMenuResources resources;
        /**
         * Injected as a Provider, so the map is resolved on every get() call instead of once, when
         * the menu-bar provider itself is built.
         */
        @Inject
        @Named(MenuItemsGinModule.MENU_ITEM_PRESENTERS)
        Provider<Map<MenuItemDto.MenuItemDtoType, Provider<? extends MenuItemPresenter<? extends MenuItemWidgetFactory>>>> itemPresenters;
    }

    /**
     * Провайдер горизонтальной панели главного меню.
     */
    static class HorizontalMenuBarPresenterProvider extends MenuBarPresenterProviderBase
            implements Provider<MenuBarPresenter<Horizontal>>
    {
        @Override
        public MenuBarPresenter<Horizontal> get()
        {
            // false gives a horizontal MenuBar with the horizontal-panel style.
            return new MenuBarPresenter<Horizontal>(new MenuBarDisplayImpl(false, resources), eventBus,
                    itemPresenters.get());
        }
    }

    /**
     * Провайдер вертикальной панели подменю.
     */
    static class VerticalMenuBarPresenterProvider extends MenuBarPresenterProviderBase
            implements Provider<MenuBarPresenter<Vertical>>
    {
        @Override
        public MenuBarPresenter<Vertical> get()
        {
            // true gives a vertical MenuBar styled as a popup panel, the form used for submenus.
            return new MenuBarPresenter<Vertical>(new MenuBarDisplayImpl(true, resources), eventBus,
                    itemPresenters.get());
        }
    }

    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclasses keep the Horizontal or Vertical type argument.
        // Because of this, the two presenter types get separate bindings even though they share
        // one class.
        bind(new TypeLiteral<MenuBarPresenter<Horizontal>>()
        {
        }).toProvider(HorizontalMenuBarPresenterProvider.class);
        bind(new TypeLiteral<MenuBarPresenter<Vertical>>()
        {
        }).toProvider(VerticalMenuBarPresenterProvider.class);
    }
}

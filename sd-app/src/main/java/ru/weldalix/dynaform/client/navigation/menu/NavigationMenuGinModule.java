package ru.weldalix.dynaform.client.navigation.menu;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.dynaform.client.navigation.menu.bar.MenuBarGinModule;
import ru.weldalix.dynaform.client.navigation.menu.items.MenuItemsGinModule;

/**
 * 
 * GIN-модуль состоит из двух модулей.
 * Первый модуль содержит описание MenuBar.
 * Второй модуль содержит описание MenuItems.
 * 
 */
public class NavigationMenuGinModule extends AbstractGinModule
{
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure()
    {
        // Both sub-modules are installed here, so the menu bar and item bindings become available
        // to any injector that includes this module.
        install(new MenuBarGinModule());
        install(new MenuItemsGinModule());
    }
    
}

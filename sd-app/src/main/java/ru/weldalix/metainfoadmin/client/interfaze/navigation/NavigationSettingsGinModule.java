/*
 * Sets up injection for the navigation settings screens. It installs the menu-item, command and
 * breadcrumb modules and binds the messages as a singleton. It binds the menu-type title map,
 * under the MENU_TYPE_TITLES name, through a provider in singleton scope, so one map is built once
 * and then shared. The tables for menu items and for breadcrumbs both resolve TableDisplay to the
 * arrow-enabled display, which supplies the arrow styles the presenters use for their move
 * columns.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbGinModule;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandGinModule;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.menuitem.NavigationMenuItemGinModule;

public class NavigationSettingsGinModule extends AbstractGinModule
{
    public static final String MENU_TYPE_TITLES = "menuTypeTitles";

    /**
     * Maps each menu item type to its localized label. The five types listed here are the only
     * ones that get a label; any other type has no entry.
     */
    public static class MenuTypeTitlesProvider implements Provider<Map<MenuItem.MenuItemType, String>>
    {
        @Inject
        private NavigationSettingsMessages messages;

        @Override
        public Map<MenuItem.MenuItemType, String> get()
        {
            Map<MenuItem.MenuItemType, String> result = Maps.newHashMap();
            result.put(MenuItem.MenuItemType.chapter, messages.chapterMenuType());
            result.put(MenuItem.MenuItemType.reference, messages.referenceMenuType());
            result.put(MenuItem.MenuItemType.favorites, messages.favoritesMenuType());
            result.put(MenuItem.MenuItemType.history, messages.historyMenuType());
            result.put(MenuItem.MenuItemType.addButton, messages.addButtonMenuType());
            return result;
        }
    };

    @Override
    protected void configure()
    {
        install(new NavigationMenuItemGinModule());
        install(new NavigationSettingsCommandGinModule());
        install(new BreadCrumbGinModule());

        // The type literal keeps the Map's generic parameters, which a plain class literal would
        // lose; the name keeps this binding apart from any other map of the same type.
        bind(new TypeLiteral<Map<MenuItem.MenuItemType, String>>()
        {
        }).annotatedWith(Names.named(MENU_TYPE_TITLES)).toProvider(MenuTypeTitlesProvider.class).in(Singleton.class);

        install(Gin.bindSingleton(new TypeLiteral<NavigationSettingsMessages>()
        {
        }, null));

        bind(new TypeLiteral<TableDisplay<MenuItem>>()
        {
        }).to(new TypeLiteral<TableWithArrowsDisplay<MenuItem>>()
        {
        });
        bind(new TypeLiteral<TableDisplay<Crumb>>()
        {
        }).to(new TypeLiteral<TableWithArrowsDisplay<Crumb>>()
        {
        });
    }
}

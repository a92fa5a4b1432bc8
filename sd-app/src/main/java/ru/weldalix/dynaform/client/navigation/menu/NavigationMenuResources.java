/*
 * Bundles the navigation menu stylesheet; css() exposes its class names.
 */
package ru.weldalix.dynaform.client.navigation.menu;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

/**
 * Ресурсы для отображения меню навигации.
 * 
 */
@Singleton
public interface NavigationMenuResources extends ClientBundle
{
    
    /**
     * Loaded from navigationmenu.css beside this interface.
     */
    @Source("navigationmenu.css")
    NavigationMenuCss css();
}

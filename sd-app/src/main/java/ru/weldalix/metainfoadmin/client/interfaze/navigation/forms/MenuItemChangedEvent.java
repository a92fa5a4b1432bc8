/*
 * GWT event sent after a menu item has been edited, carrying the resulting navigation settings and
 * the edited item's code. Handlers register with the static type and are called through
 * onMenuItemChanged.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class MenuItemChangedEvent extends GwtEvent<MenuItemChangedHandler> 
{
    /**
     * One shared key for every instance; it is used both when handlers register and by
     * getAssociatedType.
     */
    private final static Type<MenuItemChangedHandler> TYPE = new Type<MenuItemChangedHandler>();
    /** сами получившиеся настройки навигации, после редактирования пункта меню */
    private final NavigationSettings settings;

    /**
     * Lets handlers find the edited item inside the settings.
     */
    private final String menuItemCode;
    
    public static Type<MenuItemChangedHandler> getType()
    {
        return TYPE;
    }

    public MenuItemChangedEvent(NavigationSettings settings, String editedCode)
    {
        this.settings = settings;
        menuItemCode = editedCode;
    }
    
    @Override
    public Type<MenuItemChangedHandler> getAssociatedType()
    {
        return TYPE;
    }
    
    public String getMenuItemCode()
    {
        return menuItemCode;
    }

    public NavigationSettings getSettings()
    {
        return settings;
    }

    @Override
    protected void dispatch(MenuItemChangedHandler handler)
    {
        handler.onMenuItemChanged(this);
    }
}

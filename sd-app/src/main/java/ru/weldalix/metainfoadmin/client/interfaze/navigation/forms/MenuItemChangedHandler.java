/*
 * Handler that receives MenuItemChangedEvent after a menu item is edited.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms;

import com.google.gwt.event.shared.EventHandler;

public interface MenuItemChangedHandler extends EventHandler 
{
    void onMenuItemChanged(MenuItemChangedEvent event);
}

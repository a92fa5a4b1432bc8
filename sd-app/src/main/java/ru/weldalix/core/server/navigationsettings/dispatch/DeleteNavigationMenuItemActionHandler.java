/*
 * Deletes one menu item from the navigation tree. validateSettings walks the parent path and
 * confirms that a child with the given code exists under it. processAction then resolves the same
 * parent and removes that child from the parent's children list.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.navigationsettings.dispatch.DeleteNavigationMenuItemAction;

@Component
public class DeleteNavigationMenuItemActionHandler extends
    NavigationMenuItemActionHandler<DeleteNavigationMenuItemAction>
{

    @Override
    protected void processAction(NavigationSettingsValue settings, DeleteNavigationMenuItemAction action)
    {
        // An empty path resolves to null, and getChildren treats null as the list of top menu
        // items.
        MenuItemValue parent = findMenuItem(action.getPathToMenuItem(), settings);
        getChildren(parent, settings).remove(findChild(parent, action.getMenuItemCode(), settings));
    }

    @Override
    protected void validateSettings(DeleteNavigationMenuItemAction action, NavigationSettingsValue settings)
    {
        MenuItemValue parent = validateParent(action.getPathToMenuItem(), settings);
        validateItem(parent, action.getMenuItemCode(), settings);
    }

}

/*
 * Moves a menu item one step among its siblings. validateSettings confirms that the parent path
 * and the item exist. processAction then swaps the item with the sibling at its index plus the
 * action's direction.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.navigationsettings.dispatch.MoveNavigationMenuItemAction;

@Component
public class MoveNavigationMenuItemActionHandler extends NavigationMenuItemActionHandler<MoveNavigationMenuItemAction>
{
    @Override
    protected void processAction(NavigationSettingsValue settings, MoveNavigationMenuItemAction action)
    {
        MenuItemValue parent = findMenuItem(action.getPathToMenuItem(), settings);
        MenuItemValue targetMenuItem = findChild(parent, action.getMenuItemCode(), settings);
        int oldIndex = getChildren(parent, settings).indexOf(targetMenuItem);

        // For example, an item at index 2 with direction -1 swaps with index 1, and with +1 swaps
        // with index 3. If the new index falls outside the list, such as when moving the first
        // item up, Collections.swap throws IndexOutOfBoundsException.
        int newIndex = oldIndex + action.getDirection();

        Collections.swap(getChildren(parent, settings), oldIndex, newIndex);

    }

    @Override
    protected void validateSettings(MoveNavigationMenuItemAction action, NavigationSettingsValue settings)
    {
        MenuItemValue parent = validateParent(action.getPathToMenuItem(), settings);
        validateItem(parent, action.getMenuItemCode(), settings);

    }
}

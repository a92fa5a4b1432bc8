/*
 * Request to delete a menu item, reusing the inherited code and path fields.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

public class DeleteNavigationMenuItemAction extends NavigationMenuItemAction
{
    
}

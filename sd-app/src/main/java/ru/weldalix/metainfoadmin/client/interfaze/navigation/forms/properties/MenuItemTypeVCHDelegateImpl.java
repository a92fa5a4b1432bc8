/*
 * Reacts to a new menu item type by clearing the values that no longer apply and restarting the
 * form's refresh pass.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import static ru.weldalix.core.shared.navigationsettings.MenuItem.MenuItemType.TYPES_WITH_PARENT;
import static ru.weldalix.core.shared.navigationsettings.MenuItem.MenuItemType.reference;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;
import ru.weldalix.core.shared.navigationsettings.MenuItem.MenuItemType;

@Singleton
public class MenuItemTypeVCHDelegateImpl implements PropertyDelegateVCH
{
	@Override
	public void onValueChanged(PropertyContainerContext context)
	{
		// valueOf throws if the stored string is null or not an exact constant name.
		MenuItemType type = MenuItemType.valueOf((String) context.getPropertyValues().getProperty("menuItemType"));
		if (!TYPES_WITH_PARENT.contains(type))
		{
			context.setProperty("menuItemParent", null);
		}
		if (!reference.equals(type))
		{
			context.setProperty("MenuItemForReferenceTab", null);
			context.setProperty("MenuItemForReference", null);
		}
		// Starts a refresh of the whole container and refreshes the controller for its next
		// operation.
		context.getRefreshProcess().startForContainer();
		context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();
	}
}

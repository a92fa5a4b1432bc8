/*
 * Declares the property rows of the menu item edit form; each key registered here is the same
 * string the bind, refresh and value-change delegates in this package use to read, set or refresh
 * the row.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsMessages;

public class MenuItemPropertyDescriptorFactoryImpl extends PropertyParametersDescriptorFactoryImpl<MenuItem, ObjectFormEdit>
{
	@Inject
	CommonMessages cmessages;
	@Inject
	NavigationSettingsMessages messages;
	
	@Override
	protected void build()
	{
		// Keys are case-sensitive, so the capitalised keys such as "MenuItemForReference" must
		// stay spelled exactly as the delegates look them up, or lookups there find nothing.
		register("menuItemTitle", 			cmessages.title(), 			 			true, "menuItemTitle", 		0, true, true);
		register("menuItemParent", 			messages.insertedInChapter(),  			false, "menuItemParent", 	1, true, true);
		register("menuItemType", 			cmessages.elementView(),			 	true, "menuItemType", 		2, true, true);
		register("MenuItemForReference", 	messages.contentCard(),					true, "menuItemValueCard", 	3, false, false);
		register("MenuItemForAddButton", 	cmessages.content(),					true, "menuItemValue", 		4, false, true);
		register("MenuItemForReferenceTab", messages.contentContent(), 				false, "menuItemValueContent", 5, false, true);
	}
}

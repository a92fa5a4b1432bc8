package ru.weldalix.core.client.common.impl;

import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;

import ru.weldalix.core.client.common.MenuItemRegistration;

/**
 * Стандартная реализация MenuItemRegistration
 *
 */
public class DefaultMenuItemRegistration implements MenuItemRegistration
{
	/** меню с пунктом */
	MenuBar menu;
	/**пункт меню, который надо удалить*/
	MenuItem item;
	
	/**
	 *конструктор
	 * @param menu  -меню, к которому относится пункт
	 * @param item  -пункт меню, который надо удалить
	 */
	public DefaultMenuItemRegistration(MenuBar menu, MenuItem item)
	{
		this.menu=menu;
		this.item=item;
	}

	@Override
	public void removeMenuItem()
	{
		// Removes the item from the menu it was created with; the registration holds both, so it
		// works without searching menus.
		menu.removeItem(item);
	}
}

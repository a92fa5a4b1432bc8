/*
 * Reports to the refresh callback true only when the current menu item type is reference and false
 * for every other type.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.shared.navigationsettings.MenuItem.MenuItemType;
import ru.weldalix.core.shared.navigationsettings.Reference;

@Singleton
public class ReferenceValuePropertyDelegateRefreshImpl implements PropertyDelegateRefresh<Reference, SingleSelectProperty<Reference>>
{
	@Override
	public void refreshProperty(PropertyContainerContext context, SingleSelectProperty<Reference> property, AsyncCallback<Boolean> callback)
	{
		MenuItemType type = MenuItemType.valueOf((String) context.getPropertyValues().getProperty("menuItemType"));
		callback.onSuccess(MenuItemType.reference.equals(type));
	}
}

/*
 * Decides whether the add-button control applies by reporting true only when the type currently
 * selected on the form is addButton.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import java.util.Collection;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.MenuItem;

@Singleton
public class AddButtonValuePropertyDelegateRefreshImpl implements
        PropertyDelegateRefresh<Collection<DtObject>, HasProperties.Property<Collection<DtObject>>>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, HasProperties.Property<Collection<DtObject>> property,
            AsyncCallback<Boolean> callback)
    {
        String typeStr = (String)context.getPropertyValues().getProperty("menuItemType");
        // Enum.valueOf throws on null or an unknown name. The presenter always presets this value
        // with a constant's name.
        MenuItem.MenuItemType type = MenuItem.MenuItemType.valueOf(typeStr);
        callback.onSuccess(MenuItem.MenuItemType.addButton.equals(type));
    }
}

/*
 * Post-bind hook for the add-menu-item form. It reads the value of the MenuItemForReference
 * controller and then hands control to the shared base handler.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormAfterBindHandlerImpl;

@Singleton
public class AddMenuItemFormAfterBindHandlerImpl extends ObjectFormAfterBindHandlerImpl<ObjectFormAdd, MenuItem>
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        context.getPropertyControllers().get("MenuItemForReference").getValue();
        super.onAfterContainerBind(context);
    }
}

/*
 * Post-bind hook for the edit form that locks the type control, so an existing item keeps its
 * type, before running the shared base handler.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormAfterBindHandlerImpl;

@Singleton
public class EditMenuItemFormAfterBindHandlerImpl extends ObjectFormAfterBindHandlerImpl<ObjectFormEdit, MenuItem>
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        context.setDisabled("menuItemType");
        super.onAfterContainerBind(context);
    }
}

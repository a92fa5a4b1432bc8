/*
 * When the reference card changes, the tab chosen for the old card no longer fits, so it is
 * cleared and its row is refreshed to reload options.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;

@Singleton
public class ReferenceValuePropertyVCHImpl implements PropertyDelegateVCH
{   
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        context.setProperty("MenuItemForReferenceTab", null);
        context.getPropertyControllers().get("MenuItemForReferenceTab").refresh();
    }
}

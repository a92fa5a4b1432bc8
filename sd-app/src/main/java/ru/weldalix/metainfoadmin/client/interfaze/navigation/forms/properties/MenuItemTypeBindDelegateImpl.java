/*
 * Fills the menu item type list box with one option per MenuItemType constant before the standard
 * binding runs; each option shows the title from the injected "menuTypeTitles" map and stores the
 * constant's name().
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.navigationsettings.MenuItem.MenuItemType;

@Singleton
public class MenuItemTypeBindDelegateImpl extends PropertyDelegateBindImpl<String, ListBoxProperty>
{
    @Inject
    @Named("menuTypeTitles")
    private Map<MenuItemType, String> menuTypeTitles;

    @SuppressWarnings("unchecked")
    @Override
    public void bindProperty(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Void> callback)
    {
        IStringSelectList<? extends CharSequence> selList = property.getValueWidget();
        // Options follow enum declaration order; a type missing from the map gets a null title.
        for (MenuItemType type : MenuItemType.values())
        {
            // The stored value is name() because MenuItemTypeVCHDelegateImpl and the refresh
            // delegates turn it back into the enum with MenuItemType.valueOf.
            selList.addItem(menuTypeTitles.get(type), type.name());
        }
        // Base binding runs after the options exist, so any value set there can match one of them.
        super.bindProperty(context, property, callback);
    }
}

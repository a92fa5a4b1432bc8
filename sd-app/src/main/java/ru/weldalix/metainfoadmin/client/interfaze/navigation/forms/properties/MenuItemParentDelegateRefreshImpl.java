/*
 * Refreshes the parent select. It reports false for types outside TYPES_WITH_PARENT; otherwise it
 * rebuilds the list from the settings' top items, reselects the stored parent and reports true.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.utils.ObjectUtils;

@Singleton
public class MenuItemParentDelegateRefreshImpl implements
        PropertyDelegateRefresh<MenuItem, SingleSelectProperty<MenuItem>>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, SingleSelectProperty<MenuItem> property,
            AsyncCallback<Boolean> callback)
    {
        String typeStr = (String)context.getPropertyValues().getProperty("menuItemType");
        MenuItem.MenuItemType type = MenuItem.MenuItemType.valueOf(typeStr);

        if (!MenuItem.MenuItemType.TYPES_WITH_PARENT.contains(type))
        {
            callback.onSuccess(false);
            return;
        }

        NavigationSettings settings = (NavigationSettings)context.getContextValues()
                .getProperty("navigationSettings");

        SingleSelectList<MenuItem, HasSearch> selList = property.getValueWidget();
        // The list is cleared and rebuilt on every refresh, so the stored parent is set again
        // afterwards; without that step the selection would be lost.
        selList.clear();
        fillSelectList(settings.getTopMenuItems(), selList,
                (MenuItem)context.getContextValues().getProperty("menuItemType"), 0);
        selList.setValue(context.getPropertyValues().getProperty("menuItemParent"));
        callback.onSuccess(true);
    }

    /**
     * Lists chapters depth first, with level as the nesting depth. Items of any other type are
     * skipped together with all their children. A chapter equal to the edited item is left out
     * along with its whole subtree, so an item can never become its own parent or sit under its
     * own descendant. For example, with chapters A > B > C and B being edited, only A is listed.
     */
    private void fillSelectList(Iterable<MenuItem> items, SingleSelectList<MenuItem, HasSearch> sl,
            MenuItem currentMenuItem, int level)
    {
        for (MenuItem item : items)
        {
            if (!MenuItem.MenuItemType.chapter.equals(item.getType()))
            {
                continue;
            }
            if (!ObjectUtils.equals(currentMenuItem, item))
            {
                sl.addItem(item, true, level);
                fillSelectList(item.getChildren(), sl, currentMenuItem, level + 1);
            }
        }
    }
}

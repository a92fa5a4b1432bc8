package ru.weldalix.core.server.navigationsettings.dispatch;

import java.util.LinkedList;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.navigationsettings.dispatch.SwitchNavigationMenuItemAction;

/**
 * Обработчик действия переключения кнопки меню. При выключении кнопки выключаются и все её потомки. При включении
 * кнопки включаются все папки на пути к ней.
 * 
 */
@Component
public class SwitchNavigationMenuItemActionHandler
        extends NavigationMenuItemActionHandler<SwitchNavigationMenuItemAction>
{
    @Override
    protected void processAction(NavigationSettingsValue settings, SwitchNavigationMenuItemAction action)
    {
        // The path lists the folder codes from the root to the parent of the item.
        MenuItemValue parent = findMenuItem(action.getPathToMenuItem(), settings);
        MenuItemValue menuItem = findChild(parent, action.getMenuItemCode(), settings);
        menuItem.setEnabled(action.isEnabled());
        // Turning an item off also turns off its whole subtree. Turning it on turns on every
        // folder on the path, and leaves its children as they were.
        if (!action.isEnabled())
        {
            propagateDown(menuItem, action.isEnabled());
        }
        else
        {
            propagateUp(action.getPathToMenuItem(), settings, action.isEnabled());
        }
    }

    @Override
    protected void validateSettings(SwitchNavigationMenuItemAction action, NavigationSettingsValue settings)
    {
        MenuItemValue parent = validateParent(action.getPathToMenuItem(), settings);
        validateItem(parent, action.getMenuItemCode(), settings);
    }

    /**
     * Метод для рекурсивной установки значения enabled для дочерних элементов значения кнопки.
     * 
     * @param value
     *            Значение кнопки.
     * @param enabled
     *            Признак включенности: true - кнопка включена, false - кнопка выключена.
     */
    private void propagateDown(MenuItemValue value, boolean enabled)
    {
        // A leaf may have null children, so it ends the recursion.
        if (value.getChildren() == null)
        {
            return;
        }
        for (MenuItemValue child : value.getChildren())
        {
            child.setEnabled(enabled);
            propagateDown(child, enabled);
        }
    }

    /**
     * Метод для установки признака включенности всем папкам на пути к кнопке.
     * 
     * @param path
     *            Путь родительских папок
     * @param settings
     *            Данные с настройками
     * @param enabled
     *            Включенность. true - родительские папки включить, false - выключить
     */
    private void propagateUp(LinkedList<String> path, NavigationSettingsValue settings, boolean enabled)
    {
        // The search starts at null, which findChild takes to be the top level, and each found
        // folder becomes the parent for the next code.
        MenuItemValue parent = null;
        for (String childCode : path)
        {
            parent = findChild(parent, childCode, settings);
            parent.setEnabled(enabled);
        }
    }
}

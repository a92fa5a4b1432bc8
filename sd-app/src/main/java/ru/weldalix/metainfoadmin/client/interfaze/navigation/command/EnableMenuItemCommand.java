/*
 * Enables a menu item in the client-side settings tree and then asks the server to do the same.
 * execute first marks the chosen item and each of its ancestors as enabled in the settings held by
 * the command parameter. It then builds a SwitchNavigationMenuItemAction from the item's code and
 * its stored path and sends it through the dispatcher. isPossible offers the command only for a
 * MenuItem that is currently disabled.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.LinkedList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.SwitchNavigationMenuItemAction;

/**
 * Комманда включения вкладки меню
 */
public class EnableMenuItemCommand extends BaseCommandImpl<MenuItem, NavigationSettings>
{

    /**
     * Ид комманды
     */
    public static final String ID = "enableMenuItemCommand";

    /**
     * Диспетчер
     */
    @Inject
    private DispatchAsync dispatch;
    
    /**
     * Конструктор
     * 
     * @param param
     * Параметры комманды
     */
    @Inject
    public EnableMenuItemCommand(@Assisted NavigationSettingsCommandParam param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<MenuItem, NavigationSettings> cparam)
    {
        // The result of prepareParam is cast, so at runtime the parameter must be a
        // NavigationSettingsCommandParam or a ClassCastException is thrown.
        NavigationSettingsCommandParam p = (NavigationSettingsCommandParam)prepareParam(cparam);
        // The local tree changes before the server call returns. If the item is not found, nothing
        // is changed locally, but the action is still sent.
        enableItem(p.getSettings().getTopMenuItems(), p.getValue());
        SwitchNavigationMenuItemAction action = new SwitchNavigationMenuItemAction();
        // The path is looked up by item code. A missing code passes null, and a stored value that
        // is not a LinkedList fails the cast.
        action.setPathToMenuItem((LinkedList)p.getSettings().getMenuItemPaths().get(p.getValue().getCode()));
        action.setEnabled(true);
        action.setMenuItemCode(p.getValue().getCode());
        dispatch.execute(action, new SimpleResultCallbackDecorator<>(param.getCallback()));
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    public boolean isPossible(Object input)
    {
        if (!(input instanceof MenuItem))
            return false;
        MenuItem item = (MenuItem)input;
        return !item.isEnabled();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "on";
    }

    /**
     * Включает вкладку меню
     * 
     * @param list
     * Список всех вкладок
     * @param item
     * Вкладка
     * @return
     * Включена ли вкладка
     */
    private boolean enableItem(Iterable<MenuItem> list, MenuItem item)
    {
        for (MenuItem child : list)
        {
            // This is a depth-first search: a match in a child's subtree returns true upward, so
            // each ancestor on the way is enabled too. Example: top item A has child B; enabling B
            // recurses into A's children, enables B and returns true, then enables A. Only the
            // first match is handled.
            if (item.equals(child) || enableItem(child.getChildren(), item))
            {
                child.setEnabled(true);
                return true;
            }
        }
        return false;
    }
}

/*
 * Shared logic for moving a menu item one place among its siblings, with the step given by
 * subclasses as -1 (up) or 1 (down). execute swaps the item with its neighbour in the local
 * settings: in the top-level list when the item has no parent, and in the parent's children
 * otherwise. It then sends a MoveNavigationMenuItemAction with the item's code, path and
 * direction. isPossible picks the same sibling list and leaves the bound check to each subclass's
 * isPossible(index, count).
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.MoveNavigationMenuItemAction;

/**
 * Комманда перемещения вкладки меню
 */
public abstract class MoveMenuItemCommand extends BaseCommandImpl<MenuItem, NavigationSettings>
{
    
    /**
     * Диспетчер комманд
     */
    @Inject
    private DispatchAsync dispatch;
    
    /**
     * Направление шага комманды. Варианты: -1 - вверх (Up), 1 - вниз (Down)
     */
    protected final int direction;
    
    /**
     * Конструктор
     * 
     * @param param
     * Параметры комманды
     * @param direction
     * Направление шага комманды. Разрешены только значения 1 или -1.
     */
    protected MoveMenuItemCommand(NavigationSettingsCommandParam param, int direction)
    {
        super(param);
        // Only a unit step is accepted. For example, 0 or 2 throws IllegalArgumentException before
        // the command can be used.
        if (direction != -1 && direction != 1)
        {
            throw new IllegalArgumentException("Argument 'direction' must be -1 or 1");
        }
        this.direction = direction;
    }
    
    @Override
    public void execute(CommandParam<MenuItem, NavigationSettings> param)
    {
        NavigationSettingsCommandParam p = (NavigationSettingsCommandParam)param;
        MenuItem item = p.getValue();
        if (null == item.getParent_2())
        {
            List<MenuItem> items = p.getSettings().getTopMenuItems();
            int idx = items.indexOf(item);
            if (idx >= 0)
            {
                int idx2 = idx + direction;
                // Example: idx 2 with direction -1 swaps positions 2 and 1. isPossible must have
                // passed first: moving the first item up gives idx2 = -1, and swap throws
                // IndexOutOfBoundsException.
                Collections.swap(items, idx, idx2);
            }
            
        }
        else
        {
            // The same swap happens inside the parent's child list, which is the list isPossible
            // checks for items that have a parent.
            int idx = item.getParent_2().getChildren().indexOf(item);
            if (idx >= 0)
            {
                int idx2 = idx + direction;
                Collections.swap(item.getParent_2().getChildren(), idx, idx2);
            }
        }
        
        // The action is sent even when the item was not found in the local list, in which case
        // only the server is asked to move it.
        MoveNavigationMenuItemAction action = new MoveNavigationMenuItemAction();
        // The path comes from the settings' map by item code. The raw LinkedList cast fails if
        // another list type is stored, and a missing code passes null.
        action.setPathToMenuItem((LinkedList)p.getSettings().getMenuItemPaths().get(item.getCode()));
        action.setDirection(direction);
        action.setMenuItemCode(item.getCode());
        dispatch.execute(action, new SimpleResultCallbackDecorator<>(p.getCallbackSafe()));
    }

    @Override
    public boolean isPossible(Object input)
    {
        if(input instanceof MenuItem && null != this.param)
        {
            MenuItem item = (MenuItem)input;
            
            NavigationSettingsCommandParam p = (NavigationSettingsCommandParam)getParam();
            // This must choose the same list as execute, or the bound check would look at
            // positions other than those the swap uses.
            List<MenuItem> siblings = null != item.getParent_2() ? 
                    item.getParent_2().getChildren() /*leaf menu item*/: 
                    p.getSettings().getTopMenuItems() /*top menu item*/;
                    
            int idx = siblings.indexOf(item);
            return idx >= 0 && isPossible(idx, siblings.size());
        }
        return false;
    }

    /**
     * Определяет возможно-ли шаг комманды.
     * 
     * @param index
     * Индекс по списку
     * @param count
     * Количество элемента списка
     * @return
     * {@code}true Если комманда возможна.
     */
    protected abstract boolean isPossible(int index, int count);
}

/*
 * Moves a menu item one place down among its siblings by passing step 1 to the base command, and
 * shows the down arrow icon.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Данная комманда вызывает диспатчер для перемещения вкладки меню вниз в дереве вкладок
 */
public class MoveMenuItemDownCommand extends MoveMenuItemCommand
{
    /**
     * Идентификатор комманды
     */
    public static final String ID = "moveMenuItemDown";
    
    /**
     * Конструктор 
     * 
     * @param param
     * Параметры комманды
     */
    @Inject
    public MoveMenuItemDownCommand(@Assisted NavigationSettingsCommandParam param)
    {
        super(param, 1);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.lDownArrowSort();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "down";
    }

    @Override
    protected boolean isPossible(int index, int count)
    {
        // The last sibling cannot go down. With 4 siblings, indexes 0 to 2 pass and index 3 fails,
        // which keeps the base swap at idx + 1 in range.
        return index < count - 1;
    }

}

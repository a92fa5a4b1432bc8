package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Данная комманда вызывает диспатчер для перемещения вкладки меню вверх в дереве вкладок
 */
public class MoveMenuItemUpCommand extends MoveMenuItemCommand
{
    
    /**
     * Название данная комманда(движение вверх)
     */
    public static final String ID = "moveMenuItemUp";

    /**
     * Конструктор
     * 
     * @param param
     * Параметры комманды
     */
    @Inject
    public MoveMenuItemUpCommand(@Assisted NavigationSettingsCommandParam param)
    {
        // Direction -1 means the item swaps with the sibling that precedes it.
        super(param, -1);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.lUpArrowSort();
    }

    @Override
    protected boolean isPossible(int index, int count)
    {
        // The first sibling cannot move up, which keeps idx - 1 from reaching -1 in execute.
        return index > 0;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "up";
    }
}

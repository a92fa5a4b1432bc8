package ru.weldalix.dynaform.client.toolbar.single.copy;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

/**
 * Класс действия для отображения в статус баре и списке действий.
 * 
 */
public class ToolBarActionCopy extends ToolBarActionSingle 
{
    /**
     * Marks the action as needing a reload, so executeAfterReload reads fresh object data.
     */
    public ToolBarActionCopy()
    {
        setNeedReload();
    }
}

/*
 * Toolbar action with the marker "RemoveObject", run by RemoveActionExecutor. Unlike the delete
 * action, it also calls setNeedReload.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck.remove;

import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.ToolBarActionWithLinkCheck;

/**
 * Действие удаления для тулбара
 */
public class ToolBarActionRemove extends ToolBarActionWithLinkCheck
{
    public ToolBarActionRemove()
    {
        setNeedReload();
        setActionMarker("RemoveObject");
    }
}

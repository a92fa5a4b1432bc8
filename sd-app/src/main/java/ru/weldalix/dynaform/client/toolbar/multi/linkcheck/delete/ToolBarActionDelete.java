/*
 * Toolbar action with the marker "DeleteObject", carried out by DelActionExecutor with the link
 * check it inherits.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck.delete;

import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.ToolBarActionWithLinkCheck;

/**
 * Действие удаления для тулбара.
 */
public class ToolBarActionDelete extends ToolBarActionWithLinkCheck
{
    public ToolBarActionDelete()
    {
        setActionMarker("DeleteObject");
    }
}

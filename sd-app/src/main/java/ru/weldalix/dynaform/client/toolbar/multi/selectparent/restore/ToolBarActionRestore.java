/*
 * Toolbar action with parent selection that marks itself as needing a reload and uses the action
 * marker "UnRemoveObject".
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore;

import ru.weldalix.dynaform.client.toolbar.multi.selectparent.ToolBarActionWithSelectParent;

public class ToolBarActionRestore
        extends
            ToolBarActionWithSelectParent
{
    public ToolBarActionRestore()
    {
        setNeedReload();
        setActionMarker("UnRemoveObject");
    }
}

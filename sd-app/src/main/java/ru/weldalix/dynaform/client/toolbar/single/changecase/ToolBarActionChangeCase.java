/*
 * Toolbar action for a single object, marked "ChangeObjectType" and flagged to need a reload.
 */
package ru.weldalix.dynaform.client.toolbar.single.changecase;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

public class ToolBarActionChangeCase extends ToolBarActionSingle
{
    public ToolBarActionChangeCase()
    {
        setNeedReload();
        setActionMarker("ChangeObjectType");
    }
}

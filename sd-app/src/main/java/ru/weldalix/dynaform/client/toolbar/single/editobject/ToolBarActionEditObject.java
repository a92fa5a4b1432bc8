/*
 * Toolbar action for editing one object, flagged as needing a reload and marked "EditObject".
 */
package ru.weldalix.dynaform.client.toolbar.single.editobject;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

public class ToolBarActionEditObject extends ToolBarActionSingle
{
    public ToolBarActionEditObject()
    {
        setNeedReload();
        setActionMarker("EditObject");
    }
}

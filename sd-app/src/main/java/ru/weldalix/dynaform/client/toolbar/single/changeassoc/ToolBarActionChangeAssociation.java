/*
 * Defines the toolbar action for changing the main association; it requests a reload and carries
 * its action marker.
 */
package ru.weldalix.dynaform.client.toolbar.single.changeassoc;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

public class ToolBarActionChangeAssociation extends ToolBarActionSingle
{

    public ToolBarActionChangeAssociation()
    {
        setNeedReload();
        setActionMarker("ChangeMainAssociation");
    }
}

/*
 * Declares the move toolbar action, marked "MoveObject", which asks for a reload through
 * setNeedReload.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.move;

import ru.weldalix.dynaform.client.toolbar.multi.selectparent.ToolBarActionWithSelectParent;

/** Класс переноса объектов */
public class ToolBarActionMove extends ToolBarActionWithSelectParent
{
    public ToolBarActionMove()
    {
        setNeedReload();
        setActionMarker("MoveObject");
    }
}

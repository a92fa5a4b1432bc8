package ru.weldalix.dynaform.client.toolbar.single.edit.editcomment;

import ru.weldalix.dynaform.client.toolbar.single.edit.ToolBarActionEdit;

/**
 * Информация о действии на тулбаре для редактирования комментариев владельца тулбара, если они
 * есть.
 *
 */
public class ToolBarActionEditComment extends ToolBarActionEdit
{
    public ToolBarActionEditComment()
    {
        // Forces a metainfo reload before the edit form opens, which is what triggers
        // executeAfterReload.
        setNeedReload();
        // The action is marked as "EditObject", the same marker used for object editing.
        setActionMarker("EditObject");
    }
}

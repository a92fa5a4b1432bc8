/*
 * Decides row actions in comment lists. Editing needs "CommentEdit" or "EditObject" plus the
 * object's "canEditInState" property. Deletion needs "CommentDel" or "DeleteObject". Any other
 * action goes to the parent's registry-based check.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import ru.weldalix.core.shared.dto.DtObject;

public class ObjectListActionPermissionCheckerCommentListDynaformImpl
        extends ObjectListActionPermissionCheckerDynaformImpl
{
    @Override
    public boolean hasAction(DtObject obj, String action)
    {
        if ("editComment".equals(action))
        {
            return (Boolean.TRUE.equals(obj.hasPermission("CommentEdit")) || Boolean.TRUE.equals(obj.hasPermission(
                    "EditObject")))
                    && (Boolean)obj.getProperty("canEditInState");
        }
        if ("del".equals(action))
        {
            return Boolean.TRUE.equals(obj.hasPermission("CommentDel")) || Boolean.TRUE.equals(obj.hasPermission(
                    "DeleteObject"));
        }
        return super.hasAction(obj, action);
    }
}

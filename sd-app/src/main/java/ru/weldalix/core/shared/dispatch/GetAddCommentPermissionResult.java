/*
 * Reply with four flags: whether a comment can be added, whether a private one can, whether
 * copying a comment is allowed, and whether private is the default. The four-argument constructor
 * sets all of them together. The public no-argument form leaves every flag false.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

public class GetAddCommentPermissionResult implements Result
{
    private boolean copyComment;
    private boolean addCommentPermission;
    private boolean addPrivateCommentPermission;
    private boolean defaultPrivate;

    public GetAddCommentPermissionResult()
    {
        //для сериализации
    }
    
    /**
     * The parameter order differs from the field order: copyComment comes third, after the two
     * permission flags, so callers must pass arguments in this order.
     */
    public GetAddCommentPermissionResult(boolean addCommentPermission, boolean addPrivateCommentPermission, boolean copyComment, boolean defaultPrivate)
    {
        this.addCommentPermission = addCommentPermission;
        this.addPrivateCommentPermission = addPrivateCommentPermission;
        this.copyComment = copyComment;
        this.defaultPrivate = defaultPrivate;
    }
    
    public boolean canAddComment()
    {
        return addCommentPermission;
    }
    
    public boolean canAddPrivateComment()
    {
        return addPrivateCommentPermission;
    }

    public boolean canCopyComment()
    {
        return copyComment;
    }

    public boolean getDefaultPrivate()
    {
        return defaultPrivate;
    }
}

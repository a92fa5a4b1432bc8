/*
 * Checks the CommentDel permission through the source-check base. It then grants the DeleteObject
 * process for the comment's metaclass under the "delete" key.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.comment.CommentImpl;

/**
 * Операция проверки разрешения на удаление комментария
 */
@Component
public class CheckDelCommentPermissionOperation extends AbstractSourceCheckPermissionOperation<CommentImpl>
{
    /**
     * Конструктор по умолчанию
     */
    public CheckDelCommentPermissionOperation()
    {
        super("CommentDel");
    }
    
    /** {@inheritDoc} */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<CommentImpl>> ctx) throws OperationException
    {
        // If the base check throws, the grant below is never reached.
        super.perform(ctx);
        GrantedPermission gp =
                new GrantedPermission(ctx.getContext().getObject().getMetaClass()).permit(Constants.DELETE_OBJECT_PROCESS);
        // The grant is tied to the comment's own metaclass, not to its source object.
        ctx.getProcess().grantOperationsPermission(gp, "delete");
    }
}

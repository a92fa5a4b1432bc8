/*
 * Checks the right to add a comment. It first runs an optional state check on the commented
 * object. It then checks "PrivateCommentAdd" or "CommentAdd" depending on the "private" operation
 * property, and finally permits the default attribute operation.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.comment.CommentImpl;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Операция проверки разрешений на добавление комментария с проверкой источника.
 */
@Component
public class CheckAddCommentPermissionOperation extends AbstractAddWithSourceCheckPermissionOperation<CommentImpl>
{

    private static final String ADD_COMMENT_INSTATE_ERROR = "addCommentInStateError";
    
    /**
     * Конструктор по умолчанию
     */
    public CheckAddCommentPermissionOperation()
    {
        super("CommentAdd");
    }

    /** {@inheritDoc} */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<CommentImpl>> ctx) throws OperationException
    {
        AuthorizationContext authCtx = getAuthorizationContext(ctx);
        checkStatePermissions(authCtx, ctx.getContext().getInitialValues());

        // Only a Boolean TRUE selects the private permission; a missing or null "private" property
        // falls back to "CommentAdd".
        String permission = Boolean.TRUE.equals(ctx.getProperty("private")) ? "PrivateCommentAdd" : "CommentAdd";
        // A failed check here stops the operation before permitDefaultAttrOperation runs.
        authorizationService.checkPermission(authCtx, permission);
        permitDefaultAttrOperation(ctx);
    }
    
    private void checkStatePermissions(AuthorizationContext ctx, IProperties comment)
    {
        // The state check runs only when the initial values carry "checkStatePermissions" set to
        // true; when the key is absent or false, nothing is checked.
        if (!comment.hasProperty("checkStatePermissions") || !((Boolean)comment.getProperty("checkStatePermissions")))
        {
            return;
        }
        // The authorization context's object is the comment's target, checked against its state
        // with the add-comment error key.
        validator.checkStatePermissions((IHasMetaInfo)ctx.getObject(), ADD_COMMENT_INSTATE_ERROR);
    }
}

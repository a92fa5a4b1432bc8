/*
 * Checks the right to edit a comment. It first loads the comment's source object by UUID and
 * checks whether that object's state forbids editing comments. It then runs the base "CommentEdit"
 * permission check.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.comment.CommentImpl;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция проверки разрешений на редактирование комментария
 */
@Component
public class CheckEditCommentPermissionOperation extends AbstractCheckPermissionOperation<CommentImpl>
{
    /**
     * Resolves the comment's source UUID to the parent object.
     */
    @Inject
    IPrefixObjectLoaderService loaderService;
    
    private static final String EDIT_COMMENT_IN_STATE_ERROR = "editCommentInStateError";
   

    /**
     * Конструктор по умолчанию
     */
    public CheckEditCommentPermissionOperation()
    {
        super("CommentEdit");
    }
    
    /** {@inheritDoc} */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<CommentImpl>> ctx) throws OperationException
    {
        // проверка разрешения на запрет редактирования у родителя
        String parentUuid = ctx.getContext().getObject().getSource();
        // The parent is looked up by the UUID stored as the comment's source.
        IUUIDIdentifiable parent = loaderService.get(parentUuid);
        // The parent is cast to IHasMetaInfo; a state that forbids edits fails with the
        // edit-comment error key.
        validator.checkStatePermissions((IHasMetaInfo)parent, EDIT_COMMENT_IN_STATE_ERROR);
        // The CommentEdit check runs only after the parent state check passes.
        super.perform(ctx); 
    }
}

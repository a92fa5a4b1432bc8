/*
 * Extends EditObjectsResponse, passing the responsible-change errors up as its error messages and
 * keeping comment errors in its own map. getResponsibleErrors simply reads the inherited messages.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;
import java.util.HashSet;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.PermissionHolder;

/*
 * Результат действия "Изменить ответственного (с комментарием)":
 * ошибки смены ответственного и ошибки добавления комментария
 */
public class ChangeResponsibleWithAddCommentActionResult extends EditObjectsResponse
{
    private HashMap<String, String> commentErrors;

    public ChangeResponsibleWithAddCommentActionResult()
    {
        // для сериализации
    }

    public ChangeResponsibleWithAddCommentActionResult(HashSet<DtObject> successObjects,
            HashMap<String, String> responsibleErrors, HashMap<String, String> commentErrors)
    {
        super(successObjects, responsibleErrors);
        this.commentErrors = commentErrors;
    }

    public HashMap<String, String> getCommentErrors()
    {
        return commentErrors;
    }

    /**
     * Returns the same map that the superclass returns from getErrorMessages.
     */
    public HashMap<String, String> getResponsibleErrors()
    {
        return getErrorMessages();
    }

    @Override
    public ChangeResponsibleWithAddCommentActionResult setPermissions(PermissionHolder permissions)
    {
        // Overridden to narrow the return type, so chained calls keep this class's getters.
        super.setPermissions(permissions);
        return this;
    }
}

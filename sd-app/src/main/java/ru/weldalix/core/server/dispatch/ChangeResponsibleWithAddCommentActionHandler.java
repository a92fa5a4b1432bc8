/*
 * Changes the responsible for one or more objects and can attach a comment. Outcomes are reported
 * per object instead of failing the whole request. Comment fields are first copied into the shared
 * action properties. Then, for each UUID, the handler checks for an actual change, edits the
 * object in its own transaction, checks whether a comment may be added in its current state, and
 * reloads it as a DTO. Responsible and comment errors go into separate maps keyed by UUID. Form
 * permissions are added only for a single-object request.
 */
package ru.weldalix.core.server.dispatch;

import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.bop.OperationValidator;
import ru.weldalix.core.server.util.SQLExceptionUtils;
import ru.weldalix.core.shared.dispatch.ChangeResponsibleWithAddCommentAction;
import ru.weldalix.core.shared.dispatch.ChangeResponsibleWithAddCommentActionResult;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.dispatch2.GetFormAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormActionResponse;

/**
 * Обработчик действия для изменения исполнителя с возможностью добавления комментария
 */
@Component
public class ChangeResponsibleWithAddCommentActionHandler extends AbstractEditObjectActionHandler<ChangeResponsibleWithAddCommentAction,ChangeResponsibleWithAddCommentActionResult>
{
    /**
     * Код ошибки: добавление комментария в текущем состоянии запрещено
     */
    private static final String      ADD_COMMENT_INSTATE_ERROR = "addCommentInStateError";
    @Inject
    private EditObjectServiceUtils   editUtils;

    @Inject
    private OperationValidator       validator;

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public ChangeResponsibleWithAddCommentActionResult execute(ChangeResponsibleWithAddCommentAction action, ExecutionContext context) throws DispatchException
    {
        MapProperties actionProperties = action.getProperties();
        MapProperties commentProperties = action.getComment();
        //передаём в операцию флаг проверки передачи ответственного
        actionProperties.setProperty("ProccessResponsibleOperation#checkTransfer", true);

        // Holds DTOs only for objects that were actually changed; skipped and failed objects are
        // left out.
        HashSet<DtObject> objects = new HashSet<>();
        HashMap<String,String> responsibleExceptions = new HashMap<>();
        HashMap<String,String> commentExceptions = new HashMap<>();
        // Must run before the loop, because the same actionProperties, now carrying the comment,
        // are passed to every edit.
        setCommentProperties(actionProperties, commentProperties);

        for(String uuid : action.getUuids())
        {
            try
            {
                // An object that would not change is skipped entirely: no edit, no comment check,
                // no DTO and no error entry.
                boolean isObjectChanged = editUtils.checkIfObjectChangedInTransaction(actionProperties, uuid);
                if (!isObjectChanged)
                    continue;

                editInTransaction(uuid,actionProperties);
            }
            catch(Exception e)
            {
                // The error first goes to SQLExceptionUtils.throwIfDatabaseException. Whatever it
                // lets through is stored as that object's message, and the loop goes on with the
                // next UUID.
                SQLExceptionUtils.throwIfDatabaseException(e);
                responsibleExceptions.put(uuid, e.getLocalizedMessage());
                continue;
            }

            // Runs only after a successful edit. A comment error is recorded but does not remove
            // the object from the result.
            checkAddCommentPermissions(commentProperties, uuid, commentExceptions);
            // The object is reloaded with the requested result properties, so the DTO reflects the
            // state after the edit.
            GetDtObjectAction getDtoAction = new GetDtObjectAction(uuid).setProperties(action.getResultProperties());
            DtObject dto = (dispatch.execute(getDtoAction)).getObj();
            objects.add(dto);
        }
        PermissionHolder permissions = null;
        // For example, UUIDs {u1} with a form code give the permissions of that form. Two UUIDs,
        // or an empty form code, leave permissions null.
        if(action.getUuids().size() == 1 && !StringUtilities.isEmpty(action.getFormCode()))
        {
            //при одном объекте берём его единственный идентификатор
            String uuid = action.getUuids().iterator().next();
            permissions = (dispatch.execute(
                            new GetFormAction(true, uuid, action.getFormCode())))
                            .getPermissions();
        }
        return new ChangeResponsibleWithAddCommentActionResult(objects, responsibleExceptions, commentExceptions)
                .setPermissions(permissions);
    }

    private void checkAddCommentPermissions(MapProperties commentProperties, String uuid,
            HashMap<String,String> commentExceptions)
    {
        // Without a comment nothing is checked and nothing is recorded.
        if(commentProperties != null && !commentProperties.isEmpty())
        {
            try
            {
                // ADD_COMMENT_INSTATE_ERROR is passed as the error code for the state-permission
                // check. A failure becomes that object's comment error.
                validator.checkStatePermissions(uuid, ADD_COMMENT_INSTATE_ERROR);
            }
            catch(OperationException e)
            {
                commentExceptions.put(uuid, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Определяет свойства комментария решения.
     *
     * @param actionProperties доп. параметры, передаваемые в транзакцию возможными операциями
     * @param commentProperties комментарий
     */
    private void setCommentProperties(MapProperties actionProperties, MapProperties commentProperties)
    {
        // Leaves actionProperties unchanged when the comment is missing, empty, or its text is
        // blank, such as "   ".
        if(commentProperties == null || commentProperties.isEmpty())
            return;
        String text = commentProperties.getProperty("text");
        if(StringUtilities.isEmptyTrim(text))
            return;
        // The comment text is passed to the edit under the "@comment" key.
        actionProperties.setProperty("@comment", text);

        Boolean isPrivate = commentProperties.getProperty("private");
        Boolean isMassProblemCopying = commentProperties.getProperty("massProblemCopying");
        Boolean checkStatePermissions = commentProperties.getProperty("checkStatePermissions");

        // Each flag is copied only when ObjectUtils.isEmpty reports it as not empty. The private
        // flag goes under "@isCommentPrivate"; the other two keep their own names.
        if(!ObjectUtils.isEmpty(isPrivate))
            actionProperties.setProperty("@isCommentPrivate", isPrivate);

        if(!ObjectUtils.isEmpty(isMassProblemCopying))
            actionProperties.setProperty("massProblemCopying", isMassProblemCopying);
        if(!ObjectUtils.isEmpty(checkStatePermissions))
            actionProperties.setProperty("checkStatePermissions", checkStatePermissions);
    }
}

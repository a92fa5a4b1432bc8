/*
 * Works out which comment actions the current user may take across a set of source objects. For
 * each source it loads the object and asks the authorization service for the PrivateCommentAdd,
 * CommentAdd and copyCommentToSlaves permissions. Each flag becomes true once any source grants
 * it, and the loop ends early when all three are true. When private comments are allowed, it also
 * reads the metainfo default of the comment's "private" attribute to preset that checkbox.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.common.DefaultValueHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.GetAddCommentPermissionAction;
import ru.weldalix.core.shared.dispatch.GetAddCommentPermissionResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Проверка прав на добавление комментариев.
 */
@Component
public class GetAddCommentPermissionActionHandler
        extends TransactionalReadActionHandler<GetAddCommentPermissionAction, GetAddCommentPermissionResult>
{
    @Inject
    AuthorizationService authorizationService;
    @Inject
    MetainfoService metainfoService;
    @Inject
    IPrefixObjectLoaderService objectLoaderService;
    @Inject
    DefaultValueHelper helper;

    @Override
    public GetAddCommentPermissionResult executeInTransaction(GetAddCommentPermissionAction action, ExecutionContext context) throws DispatchException
    {
        boolean canAddComment        = false; 
        boolean canAddPrivateComment = false;
        boolean canCopyComment       = false;
        boolean defaultPrivate       = false;

        // With no source UUIDs all four results stay false. Example: if the first source grants
        // only CommentAdd and the second grants the other two, every flag is true after the
        // second, and later sources are not loaded.
        for (String uuid : action.getSourceUUIDs())
        {
        	IUUIDIdentifiable source = objectLoaderService.get(uuid);
            // A permission already granted by an earlier source is not asked again.
            if (!canAddPrivateComment)
            {
            	canAddPrivateComment =
                		authorizationService.hasPermission(
                        new SimpleAuthorizationContext(source, metainfoService.getClassFqn(source)),"PrivateCommentAdd");
            }
            if (!canAddComment)
            {
            	canAddComment =
                		authorizationService.hasPermission(
                        new SimpleAuthorizationContext(source, metainfoService.getClassFqn(source)),"CommentAdd");
            }
            if (!canCopyComment)
            {
            	canCopyComment =
                		authorizationService.hasPermission(
                        new SimpleAuthorizationContext(source, metainfoService.getClassFqn(source)),"copyCommentToSlaves");
            }
            if (canAddPrivateComment && canAddComment && canCopyComment)
            {
                break;
            }
        }
        // Установка значения по умолчанию чекбокса - private
        // Берём дефолтное из метаинфы
        if (canAddPrivateComment) 
        {
        	Attribute privateAttr = 
        			metainfoService.getMetaClass(Constants.Comment.FQN).getAttribute("private");
        	// A null default gives false, and defaultPrivate can be true only when private
        	// comments are allowed.
        	Boolean defaultValue = (Boolean)helper.getDefaultValue(privateAttr, null);
        	defaultPrivate = (null == defaultValue) ? false : defaultValue;
        }
        
        return new GetAddCommentPermissionResult(canAddComment, canAddPrivateComment, canCopyComment, defaultPrivate);
    }
}

/*
 * An authorization interceptor for comments. It translates generic action codes into comment
 * permission codes through MAPPING, exposes the comment to permission scripts as "currentComment",
 * and declares itself applicable only when the context object is a Comment.
 */
package ru.weldalix.core.server.comment;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AbstractAuthorizationServiceSourceInterceptor;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationService;

@Component
public class CommentInterceptor extends AbstractAuthorizationServiceSourceInterceptor
{
    /**
     * Filled once in the static initializer and not changed afterwards. Keys are action codes and
     * values are the comment permission codes passed to the base interceptor.
     */
    private static final Map<String, String> MAPPING = Maps.newHashMap();
    static
    {
        MAPPING.put("AddObject", "CommentAdd");
        MAPPING.put("DeleteObject", "CommentDel");
        MAPPING.put("editRestAttributes", "CommentEdit");
        MAPPING.put("ViewObjectCard", "CommentView");
        MAPPING.put("viewRestAttributes", "CommentView");
        MAPPING.put("privateView", "PrivateCommentAdd");
    }

    @Inject
    public CommentInterceptor(AuthorizationService authorizationService)
    {
        super(authorizationService, MAPPING);
    }

    @Override
    public void customizeBindings(Map<String, Object> bindings, AuthorizationContext ctx)
    {
        // The base bindings are added first, so "currentComment" replaces any entry of the same
        // name.
        super.customizeBindings(bindings, ctx);
        bindings.put("currentComment", ctx.getObject());
    }

    @Override
    public boolean isPossible(AuthorizationContext ctx)
    {
        // A null object or one that is not a comment makes this interceptor step aside.
        return null != ctx.getObject() && ctx.getObject() instanceof Comment;
    }
}

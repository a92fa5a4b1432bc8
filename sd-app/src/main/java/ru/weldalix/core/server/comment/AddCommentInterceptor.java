package ru.weldalix.core.server.comment;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AbstractAuthorizationServiceSourceInterceptor;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Interceptor for comment authorization.
 * Maps service permissions (add object, edit/view restricted attributes, private view)
 * to the corresponding comment permissions.
 */
@Component
public class AddCommentInterceptor extends AbstractAuthorizationServiceSourceInterceptor
{
    /** maps service permissions to comments permissions */
    private static final Map<String, String> MAPPING;
    
    static
    {
        MAPPING = Maps.newHashMap();
        // Both AddObject and editRestAttributes map to CommentAdd, so either service permission
        // grants adding a comment.
        MAPPING.put("AddObject", "CommentAdd");
        MAPPING.put("editRestAttributes", "CommentAdd");
        MAPPING.put("viewRestAttributes", "CommentView");
        // privateView maps to an add permission, PrivateCommentAdd, not to a view permission.
        MAPPING.put("privateView", "PrivateCommentAdd");
    }
    
    /**
     * Constructor
     */
    @Inject
    public AddCommentInterceptor(AuthorizationService authorizationService)
    {
        super(authorizationService, MAPPING);
    }

    @Override
    public void customizeBindings(Map<String, Object> bindings, AuthorizationContext ctx)
    {
        super.customizeBindings(bindings, ctx);
		// Exposes the context object to permission scripts as currentComment; since isPossible
		// requires a null object, this is null whenever the interceptor applies.
		bindings.put("currentComment", ctx.getObject());
    }

    /**
     * Возможен, если контекст относится к комментарию
     * и объект в контексте отсутствует
     */
    @Override
    public boolean isPossible(AuthorizationContext ctx)
    {
        // Applies only to a comment context with no object, i.e. a comment not yet created.
        return hasCommentContext(ctx) && ctx.getObject() == null;
    }
    
    /**
     * Определяет, относится ли контекст (или его родительский контекст)
     * к классу comment
     */
    private boolean hasCommentContext(AuthorizationContext context)
    {
        //сравниваем класс корневого объекта с классом comment
        ClassFqn fqn = Constants.Comment.FQN;
        AuthorizationContext parentContext = context.getParent();
        // Uses the parent context's class when there is one, otherwise this context's own; a
        // missing class compares unequal and yields false.
        return fqn.equals(null == parentContext ? context.getFqn() : parentContext.getFqn());
    }
}

/*
 * Works out which rights apply to an action tool whose action is addSC. The nested permission
 * source picks one marker from the kind of the owning object, and the constructor passes that
 * source to the superclass. getAuthorizationContexts takes every metaclass, filters them with
 * CASE_FILTER, and turns each match into its own authorization context. Each of those contexts
 * carries the card's current object under the key source.
 */
package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.ActionTool;

@Component
public class AddServiceCallActionToolHandler
        extends AbstractSecurityContentHandler<ActionTool>
{
    public static class ActionPermissionSource
            implements PermissionSource<ActionTool>
    {
        @Override
        public Collection<String> getPermissions(IHasMetaInfo obj, ActionTool content)
        {
            // For addSC the marker depends on the owner's kind. Employee gives AddToEmployee and
            // OU gives AddToOU. Any other object falls through to AddToTeam, and so does a null
            // owner, because instanceof is false for null.
            if ("addSC".equals(content.getAction()))
            {
                if (obj instanceof Employee)
                {
                    return Collections.singletonList("AddToEmployee");
                }
                else if (obj instanceof OU)
                {
                	return Collections.singletonList("AddToOU");
                }
                return Collections.singletonList("AddToTeam");
            }

            // Any action other than addSC yields no markers from this source, and so does a null
            // action, since the equals call is made on the literal.
            return Collections.emptyList();
        }
    }

    /**
     * Built once from MetaClassFilters.caseOf with the service call FQN, and holds no per-request
     * state, so one shared static instance serves all calls.
     */
    private static final Predicate<MetaClassLite> CASE_FILTER = MetaClassFilters.caseOf(Constants.ServiceCall.FQN);

    public AddServiceCallActionToolHandler()
    {
        super(new ActionPermissionSource());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Collection<AuthorizationContext> getAuthorizationContexts(final UiSecurityContext context, ActionTool content)
    {
        // Collections2.filter returns a live view, so the metaclass list is filtered again
        // whenever the view is iterated.
        Collection<MetaClass> filtered = Collections2.filter(metainfoService.getMetaClasses(), CASE_FILTER);
        return CollectionUtils.transform(filtered, new Function<MetaClass, AuthorizationContext>()
        {
            @Override
            public AuthorizationContext apply(MetaClass input)
            {
                // No target object is given here, only the case FQN. The card's object is attached
                // under source, so the check for each case can still refer to it.
                SimpleAuthorizationContext simpleAuthorizationContext = new SimpleAuthorizationContext(null, input.getFqn());
                simpleAuthorizationContext.put("source", context.getObject());
                return simpleAuthorizationContext;
            }
        });
    }

}

/*
 * Computes whether the change-case button on an object card is allowed. The nested source keys
 * eight responsible-related markers on the changeCase action, and isPossible limits the handler to
 * tools with that action. After the superclass pass, doProcess stores ChangeObjectType as true
 * when two things hold: the user has that right on the object, and at least one metaclass passes
 * the predicate supplied by GetPossibleCasesActionHandler.
 */
package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.collect.Multimap;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.dispatch.GetPossibleCasesActionHandler;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;

@Component
public class ChangeCaseToolHandler
        extends AbstractSecurityContentHandler<ActionTool>
{
    /**
     * Supplies the predicate that decides which metaclasses the current object may be switched to.
     */
    @Inject
    GetPossibleCasesActionHandler getPossibleCasesActionHandler;

    public static class ActionPermissionSource
            implements PermissionSource<ActionTool>
    {
        /**
         * Maps an action code to the markers it requires; a multimap lets one action carry several
         * markers.
         */
        private Multimap<String, String> actionPermissions;

        public ActionPermissionSource()
        {
            actionPermissions = CollectionUtils.newMultimap();

            // Every marker is keyed on changeCase, so for any other action the Guava multimap's
            // get returns an empty collection rather than null.
            actionPermissions.put("changeCase", "responsibleCurrentTeam");
            actionPermissions.put("changeCase", "responsibleCurrentTeamEmployee");
            actionPermissions.put("changeCase", "responsibleOtherTeam");
            actionPermissions.put("changeCase", "responsibleOtherTeamEmployee");
            actionPermissions.put("changeCase", "responsibleOwnTeam");
            actionPermissions.put("changeCase", "responsibleOwnTeamEmployee");
            actionPermissions.put("changeCase", "responsibleTake");
            actionPermissions.put("changeCase", "responsibleTakeCurrentTeam");
        }

        @Override
        public Collection<String> getPermissions(IHasMetaInfo obj, ActionTool content)
        {
            // The owner object is not consulted; only the action code selects the markers.
            return actionPermissions.get(content.getAction());
        }
    }

    public ChangeCaseToolHandler()
    {
        super(new ActionPermissionSource());
    }

    @Override
    public boolean isPossible(Content content, UiSecurityContext context)
    {
        // The && short-circuits, so the cast and the action comparison run only when the
        // superclass accepts the content.
        return super.isPossible(content, context) && "changeCase".equals(((ActionTool)content).getAction());
    }

    @Override
    protected void doProcess(ActionTool content, UiSecurityContext context)
    {
        super.doProcess(content, context);

        IHasMetaInfo object = context.getObject();
        // Both the permission check and the case search below use this object, so it is asserted
        // first.
        CommonUtils.assertObjectNotNull(object);

        // Кнопка доступна при наличии права на смену типа и хотя бы одного допустимого типа
        boolean res = authorize.hasPermission(object, context.getFqn(), "ChangeObjectType") &&
            null != CollectionUtils.find(metainfoService.getMetaClasses(), getPossibleCasesActionHandler.getPossibleCasesPredicate(
                object));
        // The result is stored against this tool under ChangeObjectType, the same code that was
        // checked on the object.
        context.setPermission(content, "ChangeObjectType", res);
    }
}

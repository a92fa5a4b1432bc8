/*
 * Checks the permissions behind each toolbar action by plugging a fixed action-to-permissions
 * table into the base content handler. Once the content is found visible, the base class asks the
 * table for the tool's action code. It then checks each returned permission and records it on the
 * tool separately. An action code missing from the table yields an empty collection, so the base
 * check returns at once and records nothing for that tool.
 */
package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.collect.Multimap;

import java.util.Collection;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ui.ActionTool;

/**
 * Обработчик {@link ActionTool}
 */
@Component
public class ActionToolHandler
    extends AbstractSecurityContentHandler<ActionTool>
{
    /**
     * Источник разрешений ActionTool
     */
    public static class ActionPermissionSource
            implements PermissionSource<ActionTool>
    {
        /**
         * Filled once in the constructor and only read afterwards. One action code may map to
         * several permission names.
         */
        private Multimap<String, String> actionPermissions;

        public ActionPermissionSource()
        {
            actionPermissions = CollectionUtils.newMultimap();
            actionPermissions.put("addComment","CommentAdd");
            actionPermissions.put("addFile","FileAdd");
            actionPermissions.put("addFileFromAdvlist","FileAdd");
            actionPermissions.put("changePasswd","ChangePasswd");
            // changeState and transitionChangeState carry the same ten permissions: editState, the
            // eight responsible-assignment markers and CommentAdd. Each one is checked and stored
            // on its own, not combined.
            actionPermissions.put("changeState","editState");
            actionPermissions.put("changeState","responsibleCurrentTeam");
            actionPermissions.put("changeState","responsibleCurrentTeamEmployee");
            actionPermissions.put("changeState","responsibleOtherTeam");
            actionPermissions.put("changeState","responsibleOtherTeamEmployee");
            actionPermissions.put("changeState","responsibleOwnTeam");
            actionPermissions.put("changeState","responsibleOwnTeamEmployee");
            actionPermissions.put("changeState","responsibleTake");
            actionPermissions.put("changeState","responsibleTakeCurrentTeam");
            actionPermissions.put("changeState","CommentAdd");
            actionPermissions.put("transitionChangeState","editState");
            actionPermissions.put("transitionChangeState","responsibleCurrentTeam");
            actionPermissions.put("transitionChangeState","responsibleCurrentTeamEmployee");
            actionPermissions.put("transitionChangeState","responsibleOtherTeam");
            actionPermissions.put("transitionChangeState","responsibleOtherTeamEmployee");
            actionPermissions.put("transitionChangeState","responsibleOwnTeam");
            actionPermissions.put("transitionChangeState","responsibleOwnTeamEmployee");
            actionPermissions.put("transitionChangeState","responsibleTake");
            actionPermissions.put("transitionChangeState","responsibleTakeCurrentTeam");
            actionPermissions.put("transitionChangeState","CommentAdd");
            actionPermissions.put("del","DeleteObject");
            // editResponsible gets the eight responsible-assignment permissions, without editState
            // or CommentAdd.
            actionPermissions.put("editResponsible","responsibleCurrentTeam");
            actionPermissions.put("editResponsible","responsibleCurrentTeamEmployee");
            actionPermissions.put("editResponsible","responsibleOtherTeam");
            actionPermissions.put("editResponsible","responsibleOtherTeamEmployee");
            actionPermissions.put("editResponsible","responsibleOwnTeam");
            actionPermissions.put("editResponsible","responsibleOwnTeamEmployee");
            actionPermissions.put("editResponsible","responsibleTake");
            actionPermissions.put("editResponsible","responsibleTakeCurrentTeam");
            actionPermissions.put("move","MoveObject");
            actionPermissions.put("remove","RemoveObject");
            // For example, a restore tool gets two results, UnRemoveObject and MoveObject, each
            // stored under its own name on the tool.
            actionPermissions.put("restore","UnRemoveObject");
            actionPermissions.put("restore","MoveObject");
            actionPermissions.put("changeAssociation","ChangeMainAssociation");
            actionPermissions.put("changeAssociation","ChangeObjectType");
            actionPermissions.put("copy","CopyObject");
            actionPermissions.put("copy","AddObject");
            actionPermissions.put("copy","ViewObjectCard");
            actionPermissions.put("openMassServiceCallFormForMassCall","massProblemManipulation");
            actionPermissions.put("openMassServiceCallFormForRegularCall","massProblemManipulation");
        }

        /**
         * Ignores the object, so a given action code always yields the same permission names.
         * Which authorization contexts they are checked against is left to the base class.
         */
        @Override
        public Collection<String> getPermissions(@Nullable IHasMetaInfo obj, ActionTool content)
        {
            return actionPermissions.get(content.getAction());
        }
    }

    /**
     * Passes the table to the base constructor as the permission source, so it is consulted on
     * every process call.
     */
    public ActionToolHandler()
    {
        super(new ActionPermissionSource());
    }
}

/*
 * Removes a deleted team, employee or OU object from every security group it belongs to. The
 * object's metaclass is tested against the team, employee and OU classes in that order. The first
 * match decides which GroupMembersDao lookup finds its groups. The object's own UUID, wrapped in a
 * one-element set, is then removed from all of those groups. Objects of other classes are left
 * alone.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.collect.Sets;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * При удалении сотрудника, команды или отдела его надо вычеркнуть из участников
 * всех групп безопасности, в которые он входит.
 * 
 *
 */
@Component
public class DeleteEmployeeFromSecGroupListener implements ApplicationListener<BeforeObjectDeletedEvent<IHasMetaInfo>>
{
    @Inject
    private GroupMembersDao grpMembersDao;

    @Override
    public void onApplicationEvent(BeforeObjectDeletedEvent<IHasMetaInfo> event)
    {
        ClassFqn fqn = event.getSource().getMetaClass();
        // The tests run in branch order, so an object that matches more than one is handled only
        // by the first matching branch.
        if (Constants.Team.FQN.isSomeClass(fqn))
        {
            String teamUUID = ((IUUIDIdentifiable)event.getSource()).getUUID();
            grpMembersDao.removeMembersFromGroups(grpMembersDao.getTeamGroups(teamUUID),
                    Sets.newHashSet(teamUUID));
        }
        else if (Constants.Employee.FQN.isSomeClass(fqn))
        {
            String emplUUID = ((IUUIDIdentifiable)event.getSource()).getUUID();
            grpMembersDao.removeMembersFromGroups(grpMembersDao.getEmployeeGroups(emplUUID),
                    Sets.newHashSet(emplUUID));
        }
        else if (Constants.OU.FQN.isSomeClass(fqn))
        {
            String ouUUID = ((IUUIDIdentifiable)event.getSource()).getUUID();
            grpMembersDao.removeMembersFromGroups(grpMembersDao.getOUGroups(ouUUID),
                    Sets.newHashSet(ouUUID));
        }
    }
}

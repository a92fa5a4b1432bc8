/*
 * Grants a role on a team to its leader. getEmployees returns the leader's UUID, read from a Team
 * or from the "leader" property of an old-subject event-action object. It returns an empty set
 * when neither gives a leader. getListFilter selects teams whose leader is the current employee,
 * and hasRole makes the same comparison on a single Team.
 */
package ru.weldalix.core.server.bo.team.roles;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Снипет назначения роли лидеру команды
 *
 */
@Component("teamLeaderRoleSnippet")
public class TeamLeaderRoleSnippet extends RoleSnippetBase
{
    
    @Override
    public Collection<String> getEmployees(Object object)
    {
        // A Team with no leader fails both checks and ends with the empty set.
        if (object instanceof Team && null != ((Team)object).getLeader())
        {
            return Collections.singleton(((Team)object).getLeader().getUUID());
        }
        if (object instanceof EventActionOldSubjectDtObject)
        {
            // The old-subject property is a ScriptDtObject, so its UUID is used without loading
            // the employee.
            ScriptDtObject leader=(ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("leader");
            if (null != leader)
            {
                return Collections.singleton(leader.getUUID());
            }
        }
        return Collections.emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return Filters.eq("leader", currentEmployee);
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        //проверяем свойство объекта из роли
        return object instanceof Team && ObjectUtils.equals(person, ((Team)object).getLeader());
    }

}

/*
 * Grants a role to the members of the team that solves a service call. For a live call, and in
 * hasRole, the role applies only when no individual solver is set and a team is set. The
 * event-action snapshot branch checks only the old solvedByTeam. getListFilter walks solvedByTeam
 * to the team's members and matches the current employee's UUID.
 */
package ru.weldalix.core.server.bo.servicecall.roles;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.servicecall.IServiceCall;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("serviceCallSolvedByTeamMemberRoleSnippet")
public class ServiceCallSolvedByTeamMemberRoleSnippet extends RoleSnippetBase
{
    @Inject
    TeamDao dao;

    @SuppressWarnings("unchecked")
    @Override
    public Collection<String> getEmployees(Object object)
    {
        // The team's members count only while no individual solver is set; once a solver employee
        // is assigned, this branch is skipped and the list is empty.
        if(object instanceof ServiceCall && ((IServiceCall)object).getSolvedByEmployee() == null && ((IServiceCall)object).getSolvedByTeam() != null)
        {
            return dao.getTeamMembers(((IServiceCall)object).getSolvedByTeam());
        }
        if (object instanceof EventActionOldSubjectDtObject)
        {
            // The snapshot branch reads the old solvedByTeam without checking the old
            // solvedByEmployee.
            ScriptDtObject team = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("solvedByTeam");
            if (null != team)
            {
                return dao.getTeamMembers(team.getUUID());
            }
        }
        return Collections.emptyList();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // The chain starts at the call's solvedByTeam (null class means the call's own attribute)
        // and continues to that Team's members attribute.
        List<AttrReference> attrChain = Lists.newArrayList();
        attrChain.add(new AttrReference(null, "solvedByTeam"));
        attrChain.add(new AttrReference(Constants.Team.FQN, "members"));
        return ObjectFilters.inChainAreObjects(attrChain).setEqUuid(currentEmployee.getUUID());
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        ServiceCall sc = (object instanceof ServiceCall ? (ServiceCall)object : null);

        // Membership is checked through the person's own teams, not by a DAO query; with solver
        // employee E and team T, the role is false whatever T holds.
        return person != null && sc != null && sc.getSolvedByEmployee() == null && sc.getSolvedByTeam() != null
                && person.getTeams().contains(sc.getSolvedByTeam());
    }
}

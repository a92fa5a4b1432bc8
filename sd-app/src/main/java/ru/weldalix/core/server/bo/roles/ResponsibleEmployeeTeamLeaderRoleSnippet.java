/*
 * Resolves a role to the leader of the responsible team, but only while a responsible employee is
 * also assigned. The opposite case, with no employee, matches the condition in
 * ResponsibleTeamLeaderRoleSnippet. getEmployees handles live objects and old-subject snapshots,
 * getListFilter turns the same condition into a query filter, and hasRole checks one employee on
 * live objects.
 */
package ru.weldalix.core.server.bo.roles;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("responsibleEmployeeTeamLeaderRoleSnippet")
public class ResponsibleEmployeeTeamLeaderRoleSnippet extends RoleSnippetBase
{
    @Inject
    ScriptDtOHelper dtOHelper;

	@Override
	public Collection<String> getEmployees(Object object)
	{
        // Example: with responsibleEmployee E and responsibleTeam T led by L, the result is [L's
        // UUID]. If E is null, T is null, or T has no leader, the result is empty.
        if (object instanceof HasResponsible && ((HasResponsible)object).getResponsibleEmployee() != null
                && ((HasResponsible)object).getResponsibleTeam() != null
                && ((HasResponsible)object).getResponsibleTeam().getLeader() != null)
        {
            return Collections.singletonList(((HasResponsible)object).getResponsibleTeam().getLeader().getUUID());
        }
        else if (object instanceof EventActionOldSubjectDtObject)
		{
		    // Snapshot branch checks the team and that responsibleEmployee was set, matching the
		    // live branch.
		    ScriptDtObject teamDto = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty(
                    "responsibleTeam");
		    if(null != teamDto && null != ((EventActionOldSubjectDtObject)object).getProperty("responsibleEmployee"))
		    {
		        // The snapshot carries only a DTO, so it is unwrapped to the Team entity to read
		        // its leader.
		        Team team = (Team)dtOHelper.unwrap(teamDto);
		        if(null != team.getLeader())
		        {
		            return Collections.singletonList(team.getLeader().getUUID());
		        }
		    }
        }
		return Collections.emptyList();
	}

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // The chain walks responsibleTeam and then the Team class's leader attribute, so the first
        // filter matches objects whose responsible team is led by the current employee.
        List<AttrReference> attrChain = Lists.newArrayList();
        attrChain.add(new AttrReference(null, "responsibleTeam"));
        attrChain.add(new AttrReference(Constants.Team.FQN, "leader"));
        // The second condition, responsibleEmployee not null, keeps the query in line with
        // getEmployees and hasRole.
        return Filters.and(ObjectFilters.inChainAreObjects(attrChain).setEqUuid(currentEmployee.getUUID()),
                Filters.not(Filters.eq("responsibleEmployee", null)));
    }

   	@Override
	protected boolean hasRole(Employee person, IUUIDIdentifiable object)
	{
		HasResponsible extracted = RoleSnippetHelper.extractHasResponsible(object);
		// Uses the same conditions as the live branch of getEmployees and ends by comparing the
		// leader with person; a team with no leader gives false.
		return person != null && extracted != null && extracted.getResponsibleEmployee() != null && extracted
				.getResponsibleTeam() != null && person.equals(extracted.getResponsibleTeam().getLeader());
	}
}

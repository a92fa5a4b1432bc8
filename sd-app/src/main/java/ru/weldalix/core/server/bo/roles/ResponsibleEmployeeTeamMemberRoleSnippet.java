/*
 * Grants a role to every member of the responsible team while a responsible employee is also set.
 * getEmployees expands the team through TeamDao for live objects and old-subject snapshots.
 * getListFilter states the rule as a query over responsibleTeam and members, and hasRole checks
 * one employee's teams on live objects.
 */
package ru.weldalix.core.server.bo.roles;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("responsibleEmployeeTeamMemberRoleSnippet")
public class ResponsibleEmployeeTeamMemberRoleSnippet extends RoleSnippetBase
{
    @Inject
    TeamDao dao;

	@Override
	public Collection<String> getEmployees(Object object)
	{
		if (object instanceof HasResponsible && ((HasResponsible) object).getResponsibleEmployee() != null
				&& ((HasResponsible) object).getResponsibleTeam() != null)
        {
            // Example: with employee E set and team T, the result is whatever TeamDao returns for
            // T; with E null the result is empty even though T is set.
            return dao.getTeamMembers(((HasResponsible)object).getResponsibleTeam());
        }
		else if (object instanceof EventActionOldSubjectDtObject)
		{
            // Snapshot branch, like the live branch, requires responsibleEmployee as well as the team.
            ScriptDtObject team = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty(
                    "responsibleTeam");
            if(null != team && null != ((EventActionOldSubjectDtObject)object).getProperty("responsibleEmployee"))
            {
                // The snapshot's team DTO is not unwrapped; TeamDao is queried by its UUID
                // instead.
                return dao.getTeamMembers(team.getUUID());
            }
		}
		return Collections.emptyList();
	}

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        List<AttrReference> attrChain = Lists.newArrayList();
        attrChain.add(new AttrReference(null, "responsibleTeam"));
        // The chain ends in the Team class's members attribute, so the filter matches objects
        // whose responsible team includes the current employee.
        attrChain.add(new AttrReference(Constants.Team.FQN, "members"));
        return Filters.and(ObjectFilters.inChainAreObjects(attrChain).setEqUuid(currentEmployee.getUUID()),
                Filters.not(Filters.eq("responsibleEmployee", null)));
    }

    @Override
	protected boolean hasRole(Employee person, IUUIDIdentifiable object)
	{
		HasResponsible extracted = RoleSnippetHelper.extractHasResponsible(object);
		// Membership is checked from the person's side through getTeams, so an employee who
		// belongs to several teams qualifies for any of them.
		return person != null && extracted != null && extracted.getResponsibleEmployee() != null && extracted
				.getResponsibleTeam() != null && person.getTeams().contains(extracted.getResponsibleTeam());
	}
}

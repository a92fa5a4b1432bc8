/*
 * Grants a role to every member of the responsible team only while no responsible employee is
 * assigned. getEmployees expands the team through TeamDao for live objects and old-subject
 * snapshots. getListFilter builds the matching query over responsibleTeam and members, and hasRole
 * checks one employee's teams on live objects.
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

@Component("responsibleTeamMemberRoleSnippet")
public class ResponsibleTeamMemberRoleSnippet extends RoleSnippetBase
{
    @Inject
    TeamDao dao;

	@Override
	public Collection<String> getEmployees(Object object)
	{
		// Example: with no employee and team T, the result is TeamDao's member list for T;
		// assigning an employee empties the result even if T stays set.
		if (object instanceof HasResponsible && ((HasResponsible) object).getResponsibleEmployee() == null && (
				(HasResponsible) object).getResponsibleTeam() != null)
		{
			return dao.getTeamMembers(((HasResponsible) object).getResponsibleTeam());
		}
		else if (object instanceof EventActionOldSubjectDtObject && null == ((EventActionOldSubjectDtObject) object).
				getProperty("responsibleEmployee"))
		{
            ScriptDtObject responsible = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty(
                    "responsibleTeam");
            if(null != responsible)
            {
                // The snapshot's team is passed to TeamDao by its UUID, without unwrapping it to a
                // Team entity.
                return dao.getTeamMembers(responsible.getUUID());
            }
		}
		return Collections.emptyList();
	}

   @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        List<AttrReference> attrChain = Lists.newArrayList();
        attrChain.add(new AttrReference(null, "responsibleTeam"));
        attrChain.add(new AttrReference(Constants.Team.FQN, "members"));
        // Requiring responsibleEmployee to be null limits the listed objects to those where the
        // team alone is responsible, as getEmployees requires.
        return Filters.and(ObjectFilters.inChainAreObjects(attrChain).setEqUuid(currentEmployee.getUUID()),
                Filters.eq("responsibleEmployee", null));
    }

    @Override
	protected boolean hasRole(Employee person, IUUIDIdentifiable object)
	{
		HasResponsible extracted = RoleSnippetHelper.extractHasResponsible(object);
		// person.getTeams() supplies membership, so this check needs no DAO call.
		return person != null && extracted != null && extracted.getResponsibleEmployee() == null && extracted
				.getResponsibleTeam() != null && person.getTeams().contains(extracted.getResponsibleTeam());
	}
}

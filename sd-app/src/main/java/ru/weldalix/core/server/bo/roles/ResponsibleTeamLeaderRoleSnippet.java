/*
 * Resolves a role to the leader of the responsible team only while no responsible employee is
 * assigned, that is, while the team alone is responsible. getEmployees handles live objects and
 * old-subject snapshots, getListFilter encodes the same condition for list queries, and hasRole
 * checks one employee on live objects. The condition is the reverse of the one in
 * ResponsibleEmployeeTeamLeaderRoleSnippet.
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

@Component("responsibleTeamLeaderRoleSnippet")
public class ResponsibleTeamLeaderRoleSnippet extends RoleSnippetBase
{
    @Inject
    ScriptDtOHelper dtOHelper;

	@Override
	public Collection<String> getEmployees(Object object)
	{
		// Example: with no employee and team T led by L, the result is [L's UUID]; once an
		// employee E is assigned, the result is empty.
		if (object instanceof HasResponsible && ((HasResponsible) object).getResponsibleEmployee() == null && (
				(HasResponsible) object).getResponsibleTeam() != null && ((HasResponsible) object).getResponsibleTeam()
				.getLeader() != null)
		{
			return Collections.singletonList(((HasResponsible) object).getResponsibleTeam().getLeader().getUUID());
		}
		else if (object instanceof EventActionOldSubjectDtObject && null == ((EventActionOldSubjectDtObject) object).
				getProperty("responsibleEmployee"))
		{
            // The employee test sits in the else-if condition, so a snapshot that has an old
            // responsible employee skips the team lookup entirely.
            ScriptDtObject responsible = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty(
                    "responsibleTeam");
            if(null != responsible)
            {
                // The team DTO is unwrapped to the Team entity so its leader can be reached.
                Team team = (Team)dtOHelper.unwrap(responsible);
                Employee leader = team.getLeader();
                if(null != leader)
                {
                    return Collections.singletonList(leader.getUUID());
                }

            }
		}
		return Collections.emptyList();
	}

   	@Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        List<AttrReference> attrChain = Lists.newArrayList();
        attrChain.add(new AttrReference(null, "responsibleTeam"));
        attrChain.add(new AttrReference(Constants.Team.FQN, "leader"));
        // Pairs the leader chain with responsibleEmployee equal to null, the mirror of the
        // not-null test in the employee variant.
        return Filters.and(ObjectFilters.inChainAreObjects(attrChain).setEqUuid(currentEmployee.getUUID()),
                Filters.eq("responsibleEmployee", null));
    }

    @Override
	protected boolean hasRole(Employee person, IUUIDIdentifiable object)
	{
		HasResponsible extracted = RoleSnippetHelper.extractHasResponsible(object);
		// Uses the same condition as the live branch of getEmployees and ends by comparing the
		// leader with person.
		return person != null && extracted != null && extracted.getResponsibleEmployee() == null && extracted
				.getResponsibleTeam() != null && person.equals(extracted.getResponsibleTeam().getLeader());
	}
}

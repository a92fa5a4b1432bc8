/*
 * Grants a role to every member of the team named in the object's most recent responsible event.
 * getEmployees expands that team into member UUIDs through TeamDao, and hasRole checks whether the
 * given employee's own teams include it. Both methods look the event up through ResponsibleUtils,
 * so the object's current responsibleTeam field is never read here.
 */
package ru.weldalix.core.server.bo.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.bop.responsible.ResponsibleUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("lastResponsibleTeamMemberRoleSnippet")
public class LastResponsibleTeamMemberRoleSnippet extends RoleSnippetBase
{
    @Inject
    ResponsibleUtils responsibleUtils;
    @Inject
    TeamDao teamDao;

	@Override
	public Collection<String> getEmployees(Object object)
	{
		if (!hasResponsible(object))
		{
			return Collections.emptyList();
		}
        AbstractStateResponsibleEvent<?> event = responsibleUtils.getLastResponsibleEvent((IUUIDIdentifiable)object);
        if (event != null)
        {
            Team team = event.getResponsibleTeam();
            // The member list comes straight from TeamDao.getTeamMembers; an event with no team
            // gives an empty list.
            return (team != null) ? teamDao.getTeamMembers(team) : Collections.<String>emptyList();
        }
        return Collections.emptyList();
	}

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        if(!(object instanceof HasResponsible))
        {
            return false;
        }
        AbstractStateResponsibleEvent<?> event = responsibleUtils.getLastResponsibleEvent(object);
        if(event != null)
        {
            Team team = event.getResponsibleTeam();
            // Membership is read from the employee's side through person.getTeams(), so this check
            // makes no DAO query.
            return (team != null) ? person.getTeams().contains(team) : false;
        }
        return false;
    }
}

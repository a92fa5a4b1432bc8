/*
 * Defines the role of the person responsible for a service: the responsible employee if one is
 * set, otherwise the members of the responsible team. getEmployees accepts both live services and
 * old-subject snapshots, which it reads by property name, and getListFilter and hasRole keep the
 * same precedence between employee and team.
 */
package ru.weldalix.core.server.bo.service.roles;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.IEmployee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.service.ISlmService;
import ru.weldalix.core.server.bo.team.ITeam;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributesChainFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Пользователь, выполняющий роль ответственного по услуге.
 */
@Component("slmServiceResponsibleRoleSnippet")
public class SlmServiceResponsibleRoleSnippet extends RoleSnippetBase
{
    /**
     * Turns a responsible team's UUID into its members' UUIDs.
     */
    @Inject
    TeamDao teamDao;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        if (object instanceof ISlmService)
        {
            IEmployee<OU> emp = ((ISlmService)object).getResponsibleEmployee();
            // The employee takes precedence, and the team is consulted only when no employee is
            // set.
            if (null != emp) return Collections.singleton(emp.getUUID());

            ITeam team = ((ISlmService)object).getResponsibleTeam();
            if (null != team) return teamDao.getTeamMembers(team.getUUID());
        }
        else if (object instanceof EventActionOldSubjectDtObject)
        {
            // Old-subject objects expose their properties as ScriptDtObject values looked up by
            // name, and the same employee-then-team order applies.
            ScriptDtObject responsible =
                    (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("responsibleEmployee");
            if (null != responsible) return Collections.singleton(responsible.getUUID());

            responsible = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("responsibleTeam");
            if (null != responsible) return teamDao.getTeamMembers(responsible.getUUID());
        }
        // Reached for unknown object types and for objects with neither an employee nor a team
        // set.
        return Collections.<String>emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        List<AttrReference> attrChainRespTeams = Lists.newArrayList();
        attrChainRespTeams.add(new AttrReference(Constants.SlmService.FQN, "responsibleTeam"));
        attrChainRespTeams.add(new AttrReference(Constants.Team.FQN, "members"));
        InAttributesChainFilter respTeamMembers = ObjectFilters.inChainAreObjects(attrChainRespTeams)
                .setEqUuid(currentEmployee.getUUID());

        // Mirrors the precedence: either the current employee is the responsible employee, or no
        // employee is set and the current employee is a member of the responsible team. Example:
        // with employee E and team T containing C set, C does not match.
        return Filters.or(Filters.eq("responsibleEmployee", currentEmployee),
                Filters.and(Filters.eq("responsibleEmployee", null), respTeamMembers));
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        if (!(object instanceof ISlmService)) return false;

        IEmployee<OU> empl = ((ISlmService)object).getResponsibleEmployee();
        // Compared by UUID, so two different object instances of the same employee still match.
        if (null != empl) return empl.getUUID().equals(person.getUUID());

        ITeam team = ((ISlmService)object).getResponsibleTeam();
        // Membership depends on the team objects' equals inside person.getTeams().
        if (null != team) return person.getTeams().contains(team);

        return false;
    }
}

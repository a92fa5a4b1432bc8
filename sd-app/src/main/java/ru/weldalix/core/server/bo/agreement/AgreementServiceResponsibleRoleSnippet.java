/*
 * Resolves the employees responsible for the services tied to an agreement. For each service a
 * responsible employee takes precedence; only when none is set do the members of the responsible
 * team count, and a service with neither contributes nobody. getEmployees, getListFilter and
 * hasRole all apply this precedence. The first lists UUIDs through AgreementDao and TeamDao, the
 * second expresses the rule as a query filter, and the third tests one employee.
 */
package ru.weldalix.core.server.bo.agreement;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributesChainFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("agreementServiceResponsibleRoleSnippet")
public class AgreementServiceResponsibleRoleSnippet extends RoleSnippetBase
{
    @Inject
    TeamDao teamDao;
    @Inject
    AgreementDao dao;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        if (!(object instanceof Agreement))
            return Collections.emptyList();

        // The set merges people shared between services. For example, service S1 with employee E
        // and service S2 with team {E, F} yield just E and F.
        Collection<String> employees = new HashSet<String>();
        for (SlmService service : dao.getServices((Agreement)object))
        {
            //Если к услуге назначен сотрудник - добавляем только его
            //Если назначена команда - получаем всех сотрудников команды
            if (service.getResponsibleEmployee() != null)
            {
                employees.add(service.getResponsibleEmployee().getUUID());
            }
            else if (service.getResponsibleTeam() != null)
            {
                // Team members are added only in this branch, so a team set alongside an employee
                // on the same service is ignored.
                employees.addAll(teamDao.getTeamMembers(service.getResponsibleTeam()));
            }
        }
        return employees;
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // (ответственный - сотрудник услуги) eq (Текущий пользователь)
        List<AttrReference> attrChainRespEmployees = Lists.newArrayList();
        attrChainRespEmployees.add(new AttrReference(Constants.Agreement.FQN, "services"));
        attrChainRespEmployees.add(new AttrReference(Constants.SlmService.FQN, "responsibleEmployee"));

        // Walks from the agreement to its services and then to each service's responsibleEmployee,
        // and keeps agreements where that employee is the current user.
        InAttributesChainFilter respEmployees = ObjectFilters.inChainAreObjects(attrChainRespEmployees)
                .setEqUuid(currentEmployee.getUUID());

        // (ответственный - команда услуги) содержит (Текущий пользователь)
        List<AttrReference> attrChainRespTeams = Lists.newArrayList();
        attrChainRespTeams.add(new AttrReference(Constants.Agreement.FQN, "services"));
        attrChainRespTeams.add(new AttrReference(Constants.SlmService.FQN, "responsibleTeam"));
        attrChainRespTeams.add(new AttrReference(Constants.Team.FQN, "members"));

        InAttributesChainFilter respTeamMembers = ObjectFilters.inChainAreObjects(attrChainRespTeams)
                .setEqUuid(currentEmployee.getUUID());

        // (ответственный - сотрудник услуги) eq(null)
        InAttributesChainFilter nullRespEmployees = ObjectFilters.inChainAreObjects(attrChainRespEmployees)
                .setEqUuid(null);

        // The and() keeps the employee-first precedence: team membership grants the role only
        // together with an empty responsible employee.
        return Filters.or(
                respEmployees,
                Filters.and(nullRespEmployees, respTeamMembers));
    }

    @Override
    public boolean isSlow()
    {
        return true;
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        if (person != null && object instanceof Agreement)
        {
            for (SlmService service : dao.getServices((Agreement)object))
            {
                if (service.getResponsibleEmployee() != null)
                {
                    if (person.equals(service.getResponsibleEmployee()))
                        return true;
                }
                else if (service.getResponsibleTeam() != null)
                {
                    // Membership is read from the employee's own teams collection, not through
                    // TeamDao.
                    if (person.getTeams().contains(service.getResponsibleTeam()))
                        return true;
                }
            }
        }
        return false;
    }
}

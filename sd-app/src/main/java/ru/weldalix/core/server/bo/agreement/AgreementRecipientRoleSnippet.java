/*
 * Decides who holds the recipient role on an agreement: employees listed directly, employees of a
 * listed OU, and members of a listed team. getEmployees delegates the lookup to AgreementDao,
 * getListFilter builds a matching filter for list queries, and hasRole checks one employee against
 * one object in memory.
 */
package ru.weldalix.core.server.bo.agreement;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributesChainFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("agreementRecipientRoleSnippet")
public class AgreementRecipientRoleSnippet extends RoleSnippetBase
{
    @Inject
    AgreementDao dao;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        // Any object that is not an Agreement has no recipients, so an empty list is returned
        // instead of failing on the cast.
        if (!(object instanceof Agreement))
                return Collections.emptyList();
        return dao.getRecipients((Agreement)object);
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // The OU condition below is compared against this single parent value.
        OU parent = currentEmployee.getParent_2();

        // фильтр на соглашения, где получатель - команда, в которую входит текущий сотрудник
        List<AttrReference> attrChainTeamMembers = Lists.newArrayList();
        attrChainTeamMembers.add(new AttrReference(Constants.Agreement.FQN, "recipientTeam"));
        attrChainTeamMembers.add(new AttrReference(Constants.Team.FQN, "members"));
        InAttributesChainFilter teamFilter = ObjectFilters.inChainAreObjects(attrChainTeamMembers)
                .setEqUuid(currentEmployee.getUUID());

        // прямые соглашения (относящиеся к сотруднику напрямую или к ОУ, в которое он входит)
        SimpleFilter<OU> ouFilter = Filters.eq("recipientsOU", parent);
        SimpleFilter<Employee> empFilter = Filters.eq("recipients", currentEmployee);

        // An agreement passes if any one of the three conditions holds.
        return Filters.or(teamFilter, ouFilter, empFilter);
    }

    @Override
    public boolean isSlow()
    {
        return true;
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        if (person == null)
            return false;
        // The direct and OU checks run first. The team loop runs only when both fail, and it
        // returns on the first team whose agreements contain the object. For example, an employee
        // in teams A and B, where only B lists the agreement, gets true at B.
        if (person.getRecipientAgreements().contains(object) ||
            person.getParent_2().getRecipientAgreements().contains(object))
        {
            return true;
        }
        else
        {
            for (Team team : person.getTeams())
                if (team.getRecipientAgreements().contains(object))
                    return true;
        }
        return false;
    }
}

/*
 * Determines the supplier of an agreement: the supplier employee if one is set, otherwise the
 * members of the supplier team. getEmployees accepts either an IAgreement or an
 * EventActionOldSubjectDtObject, and reads the latter through named properties. getListFilter and
 * hasRole apply the same employee-before-team rule to queries and to a single employee.
 */
package ru.weldalix.core.server.bo.agreement;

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
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("agreementSupplierRoleSnippet")
public class AgreementSupplierRoleSnippet extends RoleSnippetBase
{
    @Inject
    TeamDao dao;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        if (object instanceof IAgreement)
        {
            IAgreement agreement = ((IAgreement)object);
            // Returns as soon as a supplier employee is found, so the supplier team is not
            // consulted in that case.
            if (agreement.getSupplierEmpoyee() != null)
                return Collections.singletonList(agreement.getSupplierEmpoyee().getUUID());
            if (agreement.getSupplierTeam() != null)
                return dao.getTeamMembers(agreement.getSupplierTeam());
        }
        else if (object instanceof EventActionOldSubjectDtObject)
        {
            // The property name keeps the same "supplierEmpoyee" spelling as the
            // getSupplierEmpoyee accessor on IAgreement.
            ScriptDtObject supplier = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("supplierEmpoyee");
           if (null != supplier)
               return Collections.singletonList(supplier.getUUID());

           supplier = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("supplierTeam");
           if (null != supplier)
               return dao.getTeamMembers(supplier.getUUID(),null);
        }
        return Collections.emptyList();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        List<AttrReference> attrChain = Lists.newArrayList();
        attrChain.add(new AttrReference(Constants.Agreement.FQN, "supplierTeam"));
        attrChain.add(new AttrReference(Constants.Team.FQN, "members"));
        // Matches agreements whose supplier employee is the current user, or that have no supplier
        // employee and whose supplier team lists the current user among its members.
        return Filters.or(
                Filters.eq("supplierEmpoyee", currentEmployee),
                Filters.and(Filters.eq("supplierEmpoyee", null),
                        ObjectFilters.inChainAreObjects(attrChain)
                             .setEqUuid(currentEmployee.getUUID())));
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        if (person != null && object instanceof IAgreement)
        {
            IAgreement agreement = (IAgreement)object;
            if (agreement.getSupplierEmpoyee() != null)
            {
                // When an employee is set the answer is final: a supplier-team member who is not
                // that employee gets false.
                return person.equals(agreement.getSupplierEmpoyee());
            }
            else if (agreement.getSupplierTeam() != null)
            {
                return person.getTeams().contains(agreement.getSupplierTeam());
            }
        }
        return false;
    }
}

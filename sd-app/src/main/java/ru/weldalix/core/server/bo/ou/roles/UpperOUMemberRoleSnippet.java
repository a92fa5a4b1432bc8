/*
 * Grants the role to employees of OUs above a given OU. On top of AbstractOURoleSnippet, hasRole
 * asks OUDao.isUpperOu with the checked OU and the person's own OU. hasRoleForAdd also accepts
 * members of the parent that a new OU is added under, and isSlow reports true.
 */
package ru.weldalix.core.server.bo.ou.roles;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ParentFilter;

/**
 * Обрабатывает роль сотрудника вышестоящей оргединицы
 */
@Component("upperOUMemberRoleSnippet")
public class UpperOUMemberRoleSnippet
        extends AbstractOURoleSnippet
{

    @Inject
    private OUDao ouDao;

    @Inject
    ScriptDtOHelper dtOHelper;

    @Inject
    EmployeeDao<Employee> employeeDao;

    /** {@inheritDoc} */
    @Override
    public Collection<String> getEmployees(Object dtObject)
    {
        if (dtObject instanceof OU)
            return ouDao.getUpperEmployees((OU)dtObject);

        if (dtObject instanceof EventActionOldSubjectDtObject)
        {
            ScriptDtObject parentOU = (ScriptDtObject)((EventActionOldSubjectDtObject)dtObject).getProperty("parent");
            if (null != parentOU)
            {
                // For an old-subject snapshot, the set joins the upper employees of the old parent
                // with the employees placed directly in it by EmployeeDao, since that parent
                // counted as upper too.
                OU ou = (OU)dtOHelper.unwrap(parentOU);
                Set<String> employees = new HashSet<>();
                employees.addAll(ouDao.getUpperEmployees(ou));
                employees.addAll(employeeDao.getEmployeeByOu(ou.getUUID()));
                return employees;
            }
        }
        return Collections.emptySet();
    }


    /** {@inheritDoc} */
    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // Matches OUs nested at any depth under the current employee's own OU, excluding that OU
        // itself.
        return Filters.and(new ParentFilter().setParentUuid(Constants.OU.FQN, currentEmployee.getParent_2().getUUID())
                .setChildren(Constants.OU.FQN)
                .setNestedInNested(), Filters.not(Filters.eq("UUID", currentEmployee.getParent_2()
                .getUUID())));
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSlow()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable dtObject)
    {
        if (!(dtObject instanceof OU))
            return false;
        OU ou = (OU)dtObject;
        // The checked OU is passed first and the person's OU second, the reverse of the order in
        // OUMemberRoleSnippet.
        return ouDao.isUpperOu(ou, person.getParent_2());
    }

    @Override
    protected boolean hasRoleForAdd(Employee person, OU ou)
    {
        // Example: an employee of X who adds an OU under X matches through the equality test,
        // while employees of OUs above X match through isUpperOu.
        return Objects.equals(person.getParent_2(), ou) || ouDao.isUpperOu(ou, person.getParent_2());
    }
}

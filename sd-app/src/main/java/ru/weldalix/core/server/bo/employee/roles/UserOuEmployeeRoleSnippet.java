/*
 * Computes the role of an OU's employees. getEmployees asks the employee DAO for the OU staff of a
 * live employee, or for the staff of the parent UUID held in an event's old-subject snapshot. The
 * inherited conversion turns the checked object into an OU before hasRole runs, and hasRole also
 * maps an employee to its parent itself.
 */
package ru.weldalix.core.server.bo.employee.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Сотрудники - все cотрудники подразделения
 */
@Component("userOuEmployeeRoleSnippet")
public class UserOuEmployeeRoleSnippet extends AbstractEmployeeRoleSnippet
{
    /** DAO сотрудников */
    @Inject
    private EmployeeDao<Employee> employeedao;
    /** DAO структурных подразделений */
    @Inject
    private OUDao ouDao;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        if(object instanceof Employee)
            return employeedao.getOuEmployee((Employee)object);
        
        if(object instanceof EventActionOldSubjectDtObject)
        {
            ScriptDtObject parentOU = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("parent");
            if(null != parentOU)
                return employeedao.getEmployeeByOu(parentOU.getUUID());
        }
        
        // Any other object type, or a snapshot without a parent, names no one.
        return Collections.emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // Keeps employees whose parent OU has the current user's parent UUID; the current employee
        // must have a parent OU here.
        return new ParentFilter().setParents(Constants.OU.FQN)
                .setChildrenParentEq(Constants.Employee.FQN, currentEmployee.getParent().getUUID());
    }

    @Override
    public boolean isSlow()
    {
        return true;
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        if(object instanceof Employee)
            object = ((Employee)object).getParent();
        
        // Example: person in OU A; an object in A passes by equality, while an object in OU B
        // passes only when ouDao.isUpperOu(A, B) is true.
        return object instanceof OU
                && (ObjectUtils.equals(person.getParent(), object) || ouDao.isUpperOu(person.getParent(), (OU)object));
    }
}

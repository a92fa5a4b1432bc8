/*
 * Computes the role of employees in upper OUs. getEmployees asks OUDao for the upper employees of
 * a live employee's parent OU, or of the parent UUID in an event's old-subject snapshot. Both the
 * list filter and hasRole leave out the person's own OU, so the role covers only other OUs in the
 * hierarchy.
 */
package ru.weldalix.core.server.bo.employee.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Снипет для вычисления роли "Сотрудники вышестоящего ОУ".
 * 
 */
@Component("userUpperOuEmployeeRoleSnippet")
public class UserUpperOuEmployeeRoleSnippet extends AbstractEmployeeRoleSnippet
{
    /** DAO структурного подразделения */
    @Inject
    private OUDao ouDao;
    
    @Override
    public Collection<String> getEmployees(Object object)
    {
        if(object instanceof Employee)
            return ouDao.getUpperEmployees(((Employee)object).getParent());
        
        if(object instanceof EventActionOldSubjectDtObject)
        {
            ScriptDtObject ou = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("parent");
            if(null != ou)
                return ouDao.getUpperEmployees(ou.getUUID());
        }
            
        return Collections.emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // Example: current user in OU A; the parent filter takes employees under A, and the second
        // clause drops those whose parent is A itself, leaving staff of A's descendant OUs.
        return Filters.and(new ParentFilter().setParentUuid(Constants.OU.FQN, currentEmployee.getParent().getUUID())
                                             .setChildren(Constants.Employee.FQN).setNestedInNested(),
                           Filters.not(Filters.eq("parent", currentEmployee.getParent().getUUID())));
    }

    @Override
    public boolean isSlow()
    {
        return true;
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // An employee is replaced by its parent, so both object kinds share the OU test.
        if(object instanceof Employee)
            object = ((Employee)object).getParent();
        if(object instanceof OU)
            return !ObjectUtils.equals(object, person.getParent()) && ouDao.isUpperOu((OU)object, person.getParent());
        return false;
    }
}

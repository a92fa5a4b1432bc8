/*
 * Grants the role only to the employee who is the object itself. getEmployees names that
 * employee's UUID, getListFilter narrows lists to the current user's own record, and hasRole
 * compares the person with the object.
 */
package ru.weldalix.core.server.bo.employee.roles;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.eventaction.EventActionSubjectDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Снипет для вычисления ролей сотрудника в отношении себя самого
 */
@Component("currentUserRoleSnippet")
public class CurrentUserRoleSnippet extends RoleSnippetBase
{
    /**
     * {@inheritDoc}
     * В качестве списка сотрудников в контексте проверки прав на объект, сотрудник имеет право
     * только на себя.
     */
    @Override
    public Collection<String> getEmployees(Object object)
    {
        // An event-action subject counts only when its metaclass is exactly the employee class, so
        // subjects of other classes name no one.
        if(object instanceof Employee || (object instanceof EventActionSubjectDtObject
                && ((EventActionSubjectDtObject)object).getMetainfo().fqnOfClass().equals(Constants.Employee.FQN)))
        {
            return Collections.singleton(((IUUIDIdentifiable)object).getUUID());
        }
        
        return Collections.emptySet();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // Compares the UUID column with the employee itself, so the list can show only the current
        // user.
        return Filters.eq("UUID", currentEmployee);
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // Any non-employee object is simply unequal to the person and fails.
        return person.equals(object);
    }
}

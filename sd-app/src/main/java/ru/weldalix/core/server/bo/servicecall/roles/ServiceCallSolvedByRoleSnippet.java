/*
 * Grants a role to the employee set as the service call's solver. getEmployees takes the solver's
 * UUID from a live call or from the old "solvedByEmployee" value in an event-action snapshot.
 * getListFilter matches calls solved by the current employee. hasRole compares the person with the
 * call's solver.
 */
package ru.weldalix.core.server.bo.servicecall.roles;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.IEmployee;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Роль, чтобы просматривать обращение мог сотрудник, которому присвоено обращение
 */
@SuppressWarnings("unused")
@Component("serviceCallSolvedByRoleSnippet")
public class ServiceCallSolvedByRoleSnippet extends RoleSnippetBase
{
    @SuppressWarnings("unchecked")
    @Override
    public Collection<String> getEmployees(Object object)
    {
        if(object instanceof ServiceCall)
        {
            IEmployee solvedBy = ((ServiceCall)object).getSolvedByEmployee();
            if (solvedBy != null)
            {
                // A single-element list holds the solver's UUID; a call with no solver falls
                // through to the empty list.
                return Collections.singletonList(solvedBy.getUUID());
            }
        }
        else if(object instanceof EventActionOldSubjectDtObject)
        {
            // The old solver is read from the snapshot as a ScriptDtObject, so notifications can
            // reach the solver from before the change.
            ScriptDtObject employee = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("solvedByEmployee");
            if (null != employee)
            {
                return Collections.singletonList(employee.getUUID());
            }
        }
        return Collections.emptyList();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return Filters.eq("solvedByEmployee", currentEmployee);
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // A null person, as during an unauthenticated check, never holds the role.
        if (person == null)
        {
            return false;
        }

        if (object instanceof ServiceCall)
        {
            // Employee.equals decides the match, and a null solver never equals the non-null
            // person.
            return person.equals(((ServiceCall)object).getSolvedByEmployee());
        }
        return false;
    }

}

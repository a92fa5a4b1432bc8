/*
 * Grants the role to the employee set as head of an OU. getEmployees lists that head, taken from
 * an OU or from an event's old-subject snapshot. getListFilter selects OUs headed by the current
 * employee, and hasRole compares the person with the head.
 */
package ru.weldalix.core.server.bo.ou.roles;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.IOU;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Обрабатывает роль руководителя оргединицы
 */
@Component("ouHeadRoleSnippet")
public class OUHeadRoleSnippet
        extends RoleSnippetBase
{
    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<String> getEmployees(Object dtObject)
    {
        if (dtObject instanceof IOU)
        {
            // An OU without a head yields no employee and falls through to the empty set.
            Employee emp = (Employee)((IOU)dtObject).getHead();
            if (emp != null)
                return Collections.singleton(emp.getUUID());
        }
        else if (dtObject instanceof EventActionOldSubjectDtObject)
        {
            // For an event's old subject, the head is read from the stored head property, which
            // gives the head before the change.
            ScriptDtObject ouHead = (ScriptDtObject)((EventActionOldSubjectDtObject)dtObject).getProperty("head");
            if (null != ouHead)
                return Collections.singleton(ouHead.getUUID());
        }
        return Collections.emptySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return Filters.eq("head", currentEmployee);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable dtObject)
    {
        // Objects that are not IOU are rejected before the head is compared.
        if (!(dtObject instanceof IOU))
            return false;
        return person.equals(((IOU)dtObject).getHead());
    }
}

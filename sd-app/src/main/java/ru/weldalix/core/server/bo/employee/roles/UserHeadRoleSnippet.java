/*
 * Finds the immediate-supervisor role: the holder for an employee is the employee stored in its
 * immediateSupervisor attribute. getEmployees reads that value either from a live Employee,
 * through accessorHelper's without-permission call, or from an event's old-subject snapshot
 * property. hasRole tests one person against one object the same way, and getListFilter hands the
 * current user's UUID to DirectHeadFilter for list queries.
 */
package ru.weldalix.core.server.bo.employee.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.DirectHeadFilter;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Снипет для поиска роли <b>Непосредственный руководитель</b>
 * 
 */
@Component("userHeadRoleSnippet")
public class UserHeadRoleSnippet extends RoleSnippetBase
{
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    RootDao rootDao;

    /** {@inheritDoc} */
    @Override
    public Collection<String> getEmployees(Object object)
    {
        if(object instanceof Employee)
        {
            @SuppressWarnings("deprecation")
            Employee head = (Employee)accessorHelper.getAttributeValueWithoutPermission(object, "immediateSupervisor");
            // No supervisor gives an empty set, never a set holding null.
            if(null != head)
                return Collections.singleton(head.getUUID());
        }
        else if(object instanceof EventActionOldSubjectDtObject)
        {
            // In the snapshot the supervisor is a script DTO, so only its UUID is used.
            ScriptDtObject head = (ScriptDtObject)((EventActionOldSubjectDtObject)object)
                    .getProperty("immediateSupervisor");
            if(null != head)
                return Collections.singleton(head.getUUID());
        }
        
        return Collections.emptySet();
    }

    /**
     * Фильтр глобального списка по непосредственному руководителю
     * (отбирает сотрудников у которых руководителем является текущий сотрудник)
     */
    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return new DirectHeadFilter(currentEmployee.getUUID(), false);
    }

    @Override
    public boolean isSlow()
    {
        return true;
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // Only employees carry the attribute; OUs and other objects never grant this role.
        if(!(object instanceof Employee))
            return false;
        
        @SuppressWarnings("deprecation")
        Employee head = (Employee)accessorHelper.getAttributeValueWithoutPermission(object, "immediateSupervisor");
        // head may be null when no supervisor is set, so the comparison goes through
        // ObjectUtils.equals rather than head.equals.
        return ObjectUtils.equals(head, person);
    }
}

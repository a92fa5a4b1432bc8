/*
 * Grants a role to every employee of the service call's client OU. Both getEmployees and hasRole
 * resolve the OU and then ask EmployeeDao for the UUIDs of its employees. The OU comes from a live
 * call, from an event-action snapshot, or from the authorization context through
 * ServiceCallRolesHelper. getListFilter matches calls whose clientOU is the current employee's OU.
 */
package ru.weldalix.core.server.bo.servicecall.roles;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Роль, чтобы просматривать обращение мог сотрудник ОЕ клиента
 */
@SuppressWarnings("unused")
@Component("serviceCallEmployeeOfClientOURoleSnippet")
public class ServiceCallEmployeeOfClientOURoleSnippet extends RoleSnippetBase
{
    @Inject
    private EmployeeDao<Employee> employeeDao;

    @Inject
    private ServiceCallRolesHelper helper;

    @SuppressWarnings("unchecked")
    @Override
    public Collection<String> getEmployees(@Nullable Object object)
    {
        if (object instanceof ServiceCall)
        {
            OU parent = ((ServiceCall)object).getClientOU();
            if (null != parent)
            {
                // The returned list holds employee UUIDs, as the contains(person.getUUID()) checks
                // below rely on.
                return employeeDao.getEmployeeByOu(parent.getUUID());
            }
        }
        else if(object instanceof EventActionOldSubjectDtObject)
        {
            // The snapshot keeps the old clientOU as a ScriptDtObject, so the OU members come from
            // the value before the change.
            ScriptDtObject parent = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("clientOU");
            if (null != parent)
            {
                return employeeDao.getEmployeeByOu(parent.getUUID());
            }
        }
        return Collections.emptyList();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // The current employee must have an OU from getParent_2, or getUUID() here throws; the
        // filter compares clientOU with that OU's UUID.
        OU parent = currentEmployee.getParent_2();
        return Filters.eq("clientOU", parent.getUUID());
    }

    @Override
    public boolean hasRole(Employee person, AuthorizationContext authorizationContext)
    {
        Object client = helper.getClientFromContext(authorizationContext);
        // The OU is checked directly only when the helper returned an OU. An Employee client or
        // null falls through to the call's own clientOU.
        if (client instanceof OU)
        {
            OU ou = (OU)client;
            return employeeDao.getEmployeeByOu(ou.getUUID()).contains(person.getUUID());
        }
        // Delegates to the protected overload below, passing the object from the context.
        return hasRole(person, convertObjectForCheckRole(authorizationContext));
    }

    @Override
    protected boolean hasRole(@Nullable Employee person, @Nullable IUUIDIdentifiable object)
    {
        // A null object or a non-ServiceCall object gives sc null, so the expression below returns
        // false without querying the DAO.
        ServiceCall sc = (object != null ? object instanceof ServiceCall ? (ServiceCall)object : null : null);
        OU parent = sc != null ? sc.getClientOU() : null;

        return sc != null && parent != null && person != null
                && employeeDao.getEmployeeByOu(parent.getUUID())
                        .contains(person.getUUID());
    }
}

/*
 * Read-only computed attribute telling whether an employee has at least one session in the session
 * registry that has not expired, found by the employee's UUID and login.
 */
package ru.weldalix.core.server.bo.employee;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.sec.server.UserPrincipal;
import ru.weldalix.sec.server.employee.EmployeeUserBase;
import ru.weldalix.sec.server.session.SessionInfo;
import ru.weldalix.sec.server.session.SessionRegistryNau;

@Component(IsOnlineAccessor.NAME)
public class IsOnlineAccessor extends SecuredAccessor<Employee>
{
    @Inject
    private SessionRegistryNau sessionRegistry;

    /** Название */
    public static final String NAME = "employeeIsOnlineAccessor";

    @Override
    protected Object internalGet(Employee employee, Attribute attr)
    {
        // Uses only the UUID and login, so no other employee data affects the result.
        return isOnline(employee.getUUID(), employee.getLogin());
    }

    /**
     * Проверяет, есть ли у сотрудника с указанным UUID и логином активные сессии
     */
    public boolean isOnline(String uuid, String login)
    {
        // A principal is built from UUID and login so it can be compared against the principals
        // the registry holds.
        EmployeeUserBase userPrincipal = new EmployeeUserBase(uuid, login);
        List<UserPrincipal> userPrincipals = sessionRegistry.getUserPrincipals();
        boolean active = false;
        // If the principal is not registered, the employee is reported offline without looking at
        // sessions.
        if (userPrincipals.contains(userPrincipal))
        {
            List<SessionInfo> allSessions = sessionRegistry.getAllSessions(userPrincipal);
            for (SessionInfo si : allSessions)
            {
                // ORing over all sessions yields true if any single session is not expired. An
                // empty session list stays false.
                active |= !si.isExpired();
            }
        }
        return active;
    }

    @Override
    protected void internalSet(Employee object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        // Setting is rejected because the value is derived from live sessions.
        throw new UnsupportedOperationException();
    }
}

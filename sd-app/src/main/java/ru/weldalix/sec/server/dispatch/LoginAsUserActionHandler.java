/*
 * Lets an administrator switch the current session to a chosen employee. Inside a transaction it
 * checks admin rights, loads the employee by UUID and runs the license check. On success it
 * re-authenticates as that employee, keeping the administrator's authentication details, and
 * records the employee, licenses and warnings on the current session in the registry. A license
 * failure is returned as a localized message and no switch happens.
 */
package ru.weldalix.sec.server.dispatch;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.general.StringResult;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.license.LicenseChecker;
import ru.weldalix.core.server.license.LicenseException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.session.SessionAuthenticationException;
import ru.weldalix.sec.server.session.SessionRegistryNau;
import ru.weldalix.sec.shared.LoginAsUserAction;

/**
 * Позволяет сопоставить сессию, полученную администратором Е2 когда он переключился на определенного
 * пользователя Е2
 * 
 */
@Component
public class LoginAsUserActionHandler extends TransactionalActionHandler<LoginAsUserAction, StringResult>
{
    /** Сервис загрузки пользователей */
    @Inject
    private EmployeeUserDetailsService employeeUserDetailService;
    /** Сервис для работы с аутентификацией сотрудника системы(Employee) */
    @Inject
    private CoreSecurityUtils securityUtils;
    /** Реестр сессий. */
    @Inject
    private SessionRegistryNau sessionRegistry;
    /** Проверка лицензий сотрудника. */
    @Inject
    private LicenseChecker licenseChecker;
    /**
     * Turns license error codes and arguments into the text returned to the client.
     */
    @Inject
    private MessageFacade messages;

    /** {@inheritDoc} */
    @Override
    public StringResult executeInTransaction(LoginAsUserAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        String empUUID = action.getEmployeeUUID();
        // Details are taken from the administrator's authentication before the switch, so they can
        // be carried over to the new one.
        Object details = securityUtils.getAuthentication().getDetails();
        // Throws UsernameNotFoundException when the UUID does not belong to an employee.
        EmployeeUser empl = employeeUserDetailService.loadByUUID(empUUID);
        // Filled by the license check with the licenses that apply to the employee, while warning
        // collects text for the session.
        Set<String> actualLicenses = Sets.newHashSet();

        StringBuilder warning = new StringBuilder();

        try
        {
            licenseChecker.checkEmployeeLicense(empl, actualLicenses, warning);
        }
        catch (SessionAuthenticationException e)
        {
            // Only a LicenseException cause produces a message and stops here; with any other
            // cause execution continues to the switch below.
            if (e.getCause() instanceof LicenseException)
            {
                return new StringResult(messages.getMessage(((LicenseException) e.getCause()).getCode(),
                        ((LicenseException) e.getCause()).getArgument()));
            }
        }

        securityUtils.authAsUserKey(empl, details);

        // Read again after authAsUserKey so the registry receives the authentication in effect
        // after the switch.
        Authentication newAuthentication = securityUtils.getAuthentication();
        sessionRegistry.editCurrentSession(newAuthentication, empUUID, actualLicenses, warning);
        // A null string signals a completed switch; a non-null one carries the license message.
        return new StringResult(null);
    }
}

/*
 * Forcibly logs out an employee for an admin caller. It finds every registered principal that is
 * an EmployeeUser with the requested UUID and expires each of its sessions in the session
 * registry.
 */
package ru.weldalix.sec.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.security.core.session.SessionInformation;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.sec.server.UserPrincipal;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.session.SessionRegistryNau;
import ru.weldalix.sec.shared.DisconnectUserSessionAction;

@Component
public class DisconnectUserSessionActionHandler extends AbstractActionHandler<DisconnectUserSessionAction, EmptyResult> 
{
    @Inject
    SessionRegistryNau sessionRegistry; 
    public DisconnectUserSessionActionHandler() 
    {
        super(DisconnectUserSessionAction.class);
    }

    @Override
    public EmptyResult execute(DisconnectUserSessionAction action, ExecutionContext context) throws DispatchException 
    {
        AdminChecker.check();
        String uuid = action.getUUID();
        // A null or empty UUID does nothing and returns the shared empty result.
        if (StringUtilities.isEmpty(uuid)) return EmptyResult.instance;
        for(UserPrincipal o : sessionRegistry.getUserPrincipals()) 
        {
            // Other principal types are skipped, and the loop does not stop at the first match, so
            // every principal carrying the UUID is handled.
            if(o instanceof EmployeeUser)
            {
                EmployeeUser employeeUser = (EmployeeUser)o;
                if (uuid.equals(employeeUser.getUUID()))
                {
                    // Passing false leaves out sessions already expired; expireNow marks each
                    // remaining one as expired.
                    for(SessionInformation si : sessionRegistry.getAllSessions(o, false)) 
                    {
                        si.expireNow();
                    }
                }
            }
        }
        
        return EmptyResult.instance;
    }
}

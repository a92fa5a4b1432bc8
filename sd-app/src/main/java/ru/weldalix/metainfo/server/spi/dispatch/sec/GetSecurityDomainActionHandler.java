/*
 * Returns, for admin users only, the security domain of the class named by the action's FQN, as a
 * snapshot prepared for the SecDomain type.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityDomainAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityDomainResponse;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;

@Component
public class GetSecurityDomainActionHandler extends TransactionalActionHandler<GetSecurityDomainAction, GetSecurityDomainResponse>
{

    @Inject
    SecurityService securityService;

    @Inject
    SnapshotService snapshotService;

    public GetSecurityDomainActionHandler()
    {
        super(GetSecurityDomainAction.class);
    }

    @Override
    public GetSecurityDomainResponse executeInTransaction(GetSecurityDomainAction action, ExecutionContext context)
            throws DispatchException
    {
        // членство в группе admin
        AdminChecker.check();

        // The class FQN from the action selects which domain is returned.
        SecDomain domain = securityService.getDomain(action.getClassFqn());

        // The snapshot service turns the domain object into the SecDomain form that goes into the
        // response.
        return new GetSecurityDomainResponse(snapshotService.prepare(domain, SecDomain.class));
    }
}

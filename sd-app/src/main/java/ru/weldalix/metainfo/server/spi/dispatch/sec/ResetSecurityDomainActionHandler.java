/*
 * Resets the security settings of a class. It removes the domain's permission-script info from the
 * script cache and removes the domain from the security service. If either step reports a change,
 * it marks metainfo as modified, deletes the stored domain and logs an access-matrix update for
 * the metaclass. It then returns a snapshot of the domain the service gives for the FQN after the
 * reset.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityDomainResponse;
import ru.weldalix.metainfo.shared.dispatch2.ResetSecurityDomainAction;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;

@Component
public class ResetSecurityDomainActionHandler
        extends
            TransactionalActionHandler<ResetSecurityDomainAction, GetSecurityDomainResponse>
{
    @Inject
    private SecurityService securityService;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private ScriptInfoCacheService cacheService;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private MetaClassLogService log;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private MetainfoService metainfo;

    @Override
    public GetSecurityDomainResponse executeInTransaction(ResetSecurityDomainAction action, ExecutionContext context)
            throws DispatchException
    {
        ClassFqn fqn = action.getFqn();
        // This instance is only passed to the cache removal, and is replaced before the response
        // is built.
        SecDomainImpl domain = (SecDomainImpl)securityService.getDomain(fqn);
        boolean changed = false;
        // The call stays on the left of ||, so both removals always run even when the first one
        // already reported a change.
        changed = cacheService.removePermissionScriptInfoFromCache(domain) || changed;
        changed = securityService.removeDomain(fqn) || changed;
        if(changed)
        {
            metainfoModification.modify();
            // The domain passed to delete is fetched again after removal, not the instance read
            // before it.
            persister.delete((SecDomainImpl)securityService.getDomain(fqn));
            // The log entry is keyed to the class's metaclass, not to the domain.
            log.updateAccessMatrix(metainfo.getMetaClass(fqn));
        }
        // Re-read so the response shows the state after the reset, whether or not anything
        // changed.
        domain = (SecDomainImpl)securityService.getDomain(fqn);
        return new GetSecurityDomainResponse(snapshotService.prepare(domain, SecDomain.class));
    }
}

/*
 * Creates a role in a security domain in one transaction. It checks for an administrator and
 * registers a metainfo modification. The role type must be given and must not be SYSTEM. The role
 * is added to the domain named by the action's FQN, or to the global domain, under the code
 * supplied by the action. Script roles register their three scripts with the script info cache.
 * Other roles store the "assigned" property as a transient property and persist it separately. The
 * addition is logged, the domain is persisted, and a snapshot of the role is returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.AddSecurityRoleAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityRoleResponse;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Хандлер для создания роли в группе прав.
 * 
 * 
 */
@Component
public class AddSecurityRoleActionHandler extends TransactionalActionHandler<AddSecurityRoleAction, GetSecurityRoleResponse>
{
    @Inject
    private SecurityServiceBean securityService;

    @Inject
    private MetainfoServicePersister persister;

    @Inject
    private SnapshotService snapshotService;

    @Inject
    private ILocaleInfo localeInfo;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private ProcessSettingsLogService adminLog;

    @Inject
    private ScriptInfoCacheService cacheService;

    /**
     * Конструктор хандлера
     */
    public AddSecurityRoleActionHandler()
    {
        super(AddSecurityRoleAction.class);
    }

    @Override
    public GetSecurityRoleResponse executeInTransaction(final AddSecurityRoleAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        // Validation runs after the modification is registered but before any domain is touched,
        // so a rejected type leaves the domain unchanged.
        if (null == action.getType())
            throw new ClassMetainfoServiceException("Type not set");
        // SYSTEM roles cannot be created here. Every other non-null type is accepted.
        if (Role.Type.SYSTEM.equals(action.getType()))
            throw new ClassMetainfoServiceException("Type can't be system");

        ClassFqn fqn = action.getFqn();
        SecDomainImpl domain = null != fqn ? securityService.getDomain(fqn) : securityService.getGlobalDomain();

        // Unlike the group and profile handlers, this one uses a role code sent by the client
        // instead of generating one.
        RoleImpl role = domain.addRole(action.getCode());
        role.addTitle(localeInfo.getCurrentLang(), action.getTitle());
        role.setType(action.getType());

        if (Role.Type.SCRIPT.equals(action.getType()))
        {
            // The owners, access and list-filter scripts are read from the action's properties
            // under the keys "ownersScript", "script" and "listFilterScript". They are cast to
            // String, so a value of any other type fails with ClassCastException.
            String ownersScript = (String)action.getProperties().getProperty("ownersScript");
            String accessScript = (String)action.getProperties().getProperty("script");
            String listFilterScript = (String)action.getProperties().getProperty("listFilterScript");
            cacheService.addRoleInfo(role, ownersScript, accessScript, listFilterScript);
        }
        else
        {
            // Non-script roles keep only the "assigned" property. It goes into the role's
            // transient properties, which are saved by persistRoleTransient rather than with the
            // domain.
            role.getTransientProperties().setProperty("assigned", action.getProperties().getProperty("assigned"));
            persister.persistRoleTransient(role);
        }

        adminLog.securityRoleAdd(role);

        // The domain is persisted after logging, so the new role is saved as part of its domain.
        persister.persist(domain);

        return new GetSecurityRoleResponse(snapshotService.prepare(role, Role.class));
    }
}

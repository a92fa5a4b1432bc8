/*
 * Applies an admin's edit to one security role and returns a snapshot of the result. After the
 * admin check and marking metainfo as modified, it loads the role, records its current properties
 * for the change log and sets the title for the current language. Script roles take three scripts
 * from the action: an in-use role gets a usage response instead of a save, an edit with all three
 * scripts empty fails, and otherwise the properties and script cache are updated. Assigned roles
 * store the "assigned" flag in transient properties. Last, the edit is logged and the role's whole
 * domain is persisted.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.base.Strings;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditSecurityRoleAction;
import ru.weldalix.metainfo.shared.dispatch2.EditSecurityRoleResponse;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Редактирование роли: название, скрипты скриптовой роли (с обновлением кеша скриптов)
 * или признак назначенной роли.
 */
@Component
public class EditSecurityRoleActionHandler extends TransactionalActionHandler<EditSecurityRoleAction, EditSecurityRoleResponse>
{

    @Inject
    private SecurityServiceBean securityService;

    @Inject
    private MetainfoServicePersister persister;

    @Inject
    private SnapshotService snapshotService;

    @Inject
    private ILocaleInfo localeInfo;

    /**
     * Decides whether a script role is in use elsewhere and builds the usage response returned
     * instead of saving.
     */
    @Inject
    private RoleUsageHelper helper;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private ProcessSettingsLogService log;

    @Inject
    private ScriptInfoCacheService cacheService;

    public EditSecurityRoleActionHandler()
    {
        super(EditSecurityRoleAction.class);
    }

    @Override
    public EditSecurityRoleResponse executeInTransaction(EditSecurityRoleAction action, ExecutionContext context)
            throws DispatchException
    {
        // членство в группе admin
        AdminChecker.check();

        metainfoModification.modify();

        RoleImpl role = securityService.getRole(action.getRole());

        // Captured before any change, so the log entry written later can compare the edited role
        // against its state before the edit.
        MapProperties oldProperties = log.getRoleInfo(role);
        // Only the title for the current language is set.
        role.addTitle(localeInfo.getCurrentLang(), action.getTitle());

        if(Role.Type.SCRIPT.equals(role.getType()))
        {
            // The casts throw ClassCastException if a client sends a non-string value under one of
            // these keys.
            String newAccessScript = (String)action.getProperties().getProperty("script");
            String newOwnersScript = (String)action.getProperties().getProperty("ownersScript");
            String newListFilterScript = (String)action.getProperties().getProperty("listFilterScript");
            // Если роль где-то используется, то скрипты не сохраняются, а возвращается информация об использовании
            RoleUsageHelper.UsageInfo usageInfo = helper.resolveUsageInfo(role, Strings.isNullOrEmpty(newAccessScript), Strings.isNullOrEmpty(newOwnersScript));

            // This early return skips the log entry and both persist calls below. The response
            // carries the usage details plus a snapshot of the role.
            if(usageInfo.isUsed())
            {
                return helper.fillUsageResponse(usageInfo,
                        new EditSecurityRoleResponse(snapshotService.prepare(role, Role.class)));
            }

            // At least one of the three scripts must be non-empty. For example, access "" with
            // owners and list-filter null throws FxException.
            if(Strings.isNullOrEmpty(newAccessScript) && Strings.isNullOrEmpty(newOwnersScript)
                    && Strings.isNullOrEmpty(newListFilterScript))
            {
                throw new FxException("wrong edit attempt");
            }

            // Values are stored as received, so an empty script replaces the old one with null or
            // "".
            role.getProperties().setProperty("script", newAccessScript);
            role.getProperties().setProperty("ownersScript", newOwnersScript);
            role.getProperties().setProperty("listFilterScript", newListFilterScript);
            // The cache gets the same three values, so cached script info stays in step with the
            // role's properties.
            cacheService.editRoleInfo(role, newAccessScript, newOwnersScript, newListFilterScript);
        }
        else if(Role.Type.ASSIGNED.equals(role.getType()))
        {
            // The flag is copied without a cast, and transient properties go through their own
            // persist call because the domain persist below is separate.
            role.getTransientProperties().setProperty("assigned", action.getProperties().getProperty("assigned"));
            persister.persistRoleTransient(role);
        }

        log.securityRoleEdit(role, oldProperties);

        // The role is saved by persisting its owning domain.
        persister.persist(role.getDomain());
        return new EditSecurityRoleResponse(snapshotService.prepare(role, Role.class));
    }
}

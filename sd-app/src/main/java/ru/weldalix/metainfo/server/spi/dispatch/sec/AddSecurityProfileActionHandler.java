/*
 * Creates a security profile in one transaction, for administrators only. The profile gets a code
 * from UUIDGetter.get(), a title in the current language, the licensed-users flag, and group
 * codes. Its roles are taken from the action, but for a profile not meant for licensed users they
 * are first narrowed to those allowed for unlicensed users. After the profile is persisted,
 * permissions may be copied into it from another profile. A snapshot of the profile is returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.UUIDGetter;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.shared.dispatch2.AddSecurityProfileAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfileResponse;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Хендлер создания профиля
 * 
 */
@Component
public class AddSecurityProfileActionHandler
        extends TransactionalActionHandler<AddSecurityProfileAction, GetSecurityProfileResponse>
{
    @Inject
    SecurityServiceBean securityService;
    @Inject
    MetainfoServicePersister persister;
    @Inject
    SnapshotService snapshotService;
    @Inject
    ILocaleInfo localeInfo;

    @Inject
    SecurityHandlerUtils securityHandlerUtils;

    /**
     * Конструктор
     */
    public AddSecurityProfileActionHandler()
    {
        super(AddSecurityProfileAction.class);
    }

    @Override
    public GetSecurityProfileResponse executeInTransaction(AddSecurityProfileAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        ProfileImpl profile = securityService.addProfile(UUIDGetter.get());
        profile.addTitle(localeInfo.getCurrentLang(), action.getTitle());
        profile.setForLicensedUsers(action.isForLicensedUsers());
        // Group codes are set exactly as they arrive from the action; no filtering is applied.
        profile.setGroupsCodes(action.getGroups());

        Collection<String> roles = action.getRoles();
        // Licensed profiles keep every requested role. Unlicensed profiles keep only roles whose
        // codes are allowed for unlicensed users.
        if (!action.isForLicensedUsers())
        {
            Collection<String> allowedCodes = CommonUtils
                    .extractCodes(securityService.getAllRolesForUnlicensedUsers());

            // Requested roles outside the allowed set are dropped. For example, if roles {a, b, c}
            // are requested and only {a, c} are allowed, the profile gets {a, c}. Disallowed roles
            // are discarded without an error.
            roles.retainAll(allowedCodes);
        }
        profile.setRolesCodes(roles);

        // The profile is persisted before any permission copy, because the copy uses the new
        // profile's code as its target.
        persister.persist(profile);

        String copyFromProfile = action.getCopyFromProfile();
        // Copying happens only when a source profile code is given. Otherwise the new profile
        // starts with no copied permissions.
        if (null != copyFromProfile)
            securityHandlerUtils.copyPermissionsFromProfile(copyFromProfile, profile.getCode());

        return new GetSecurityProfileResponse(snapshotService.prepare(profile, Profile.class));
    }
}

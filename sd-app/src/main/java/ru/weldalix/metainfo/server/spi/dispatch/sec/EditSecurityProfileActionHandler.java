/*
 * Edits a security profile on behalf of an administrator. It sets the title for the current
 * language, replaces the group codes and applies role additions and removals to the role codes.
 * For a profile not meant for licensed users, the resulting roles are cut down to those the
 * security service allows for unlicensed users. The profile is then updated in the security
 * service cache and persisted. Permissions may be copied from another profile before a snapshot is
 * returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.collect.Sets;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditSecurityProfileAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfileResponse;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Хендлер для редактирования профиля безопасности: название, группы и роли профиля.
 *
 *
 *
 */
@Component
public class EditSecurityProfileActionHandler
        extends TransactionalActionHandler<EditSecurityProfileAction, GetSecurityProfileResponse>
{
    /**
     * Сервис управления метаинформацией безопасности
     * 
     */
    @Inject
    SecurityServiceBean securityService;

    /** сервис сохранения мета-сервиса */
    @Inject
    MetainfoServicePersister persister;

    /** снапшоты */
    @Inject
    SnapshotService snapshotService;

    /**
     * данные по текущей локали
     */
    @Inject
    ILocaleInfo localeInfo;

    /** утилиты для действий по безопасности */
    @Inject
    SecurityHandlerUtils securityHandlerUtils;

    /**
     * конструктор
     */
    public EditSecurityProfileActionHandler()
    {
        super(EditSecurityProfileAction.class);
    }

    /**
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public GetSecurityProfileResponse executeInTransaction(EditSecurityProfileAction action, ExecutionContext context)
    {
        AdminChecker.check();
        ProfileImpl profile = securityService.getProfile(action.getProfile());
        profile.addTitle(localeInfo.getCurrentLang(), action.getTitle());
        // Group codes are replaced as a whole. Roles, by contrast, are changed by delta.
        profile.setGroupsCodes(action.getGroups());
        // Removals are applied to a copy of the current codes before additions. With current {r1,
        // r2}, removed {r2, r3} and added {r3}, the result is {r1, r3}, so a code that is both
        // removed and added stays.
        Collection<String> rolesCodes = Sets.newHashSet(profile.getRolesCodes());
        rolesCodes.removeAll(action.getDelRoles());
        rolesCodes.addAll(action.getAddRoles());
        
        // Continuing the example, if only r1 and r4 are allowed for unlicensed users, the roles
        // become {r1}. Added codes that are not allowed are dropped without any error.
        if (!profile.isForLicensedUsers())
        {
            //берем роли, доступные для незалицензированных
            Collection<String> allowedCodes = CommonUtils.extractCodes(securityService.getAllRolesForUnlicensedUsers());
            //берем из ролей для профиля только доступные для незалицензированных
            rolesCodes = Sets.intersection(CollectionUtils.asHashSet(rolesCodes), CollectionUtils.asHashSet(allowedCodes));
        }
        
        profile.setRolesCodes(rolesCodes);
        // The cache is updated with the final role set before the profile is persisted.
        securityService.updateProfileInCache(profile);

        persister.persist(profile);

        //если копируем права из другого профиля
        String copyFromProfile = action.getCopyFromProfile();
        // Copying runs after the profile is persisted, with this profile's code as the target. A
        // null source code skips the copy.
        if (null != copyFromProfile)
        {
            securityHandlerUtils.copyPermissionsFromProfile(copyFromProfile, profile.getCode());
        }

        return new GetSecurityProfileResponse(snapshotService.prepare(profile, Profile.class));
    }

}

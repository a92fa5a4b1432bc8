/*
 * Issues access keys for a login. The login must be non-empty and must resolve to a user: through
 * the super user service when a super user with that name exists, otherwise through the employee
 * service. Only then is a new `AccessKey` created, saved through the DAO and wrapped. The overload
 * with years sets the key's deadline before saving.
 */
package ru.weldalix.core.server.script.api;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.api.accesskeys.AccessKey;
import ru.weldalix.core.server.script.api.accesskeys.AccessKeyDao;
import ru.weldalix.core.server.script.api.accesskeys.AccessKeyWrapper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

/**
 * Запрос ключа доступа к системе под указанным логином.
 */
@Component
public class AuthenticationApi implements IAuthenticationApi
{

    @Inject
    AccessKeyDao accessKeyDao;
    @Inject
    SuperUserDetailsService superUserDetailsService;
    @Inject
    EmployeeUserDetailsService employeeUserDetailsService;
    @Inject
    MessageFacade messages;

	@Override
    public String code()
    {
        return "auth";
    }

	@Override
    public AccessKeyWrapper getAccessKey(@Nonnull String username)
    {
        // The wrapper holds whatever the DAO returns from `save`, not the unsaved instance.
        return new AccessKeyWrapper(accessKeyDao.save(createAccessKey(username)));
    }

    @Override
    public AccessKeyWrapper getAccessKey(@Nonnull String username, int years) throws FxException
    {
        AccessKey accessKey = createAccessKey(username);
        // The deadline is set before saving so that the stored key carries it.
        accessKey.setDeadlineYears(years);
        return new AccessKeyWrapper(accessKeyDao.save(accessKey));
    }

    private void checkNotNull(String username)
    {
        // Rejects an empty login with a localized message before any user lookup is made.
        if (StringUtilities.isEmpty(username))
            throw new FxException(messages.getMessage("AuthenticationApi.getAccessKeyForEmptyLogin"), true);
    }

    private void checkUserDetails(String username) throws FxException
    {
        try
        {
            // Super users take precedence: a name known to both services is checked only by the
            // super user service.
            final UserDetailsService service = superUserDetailsService.hasSuperUser(username)
                    ? superUserDetailsService
                    : employeeUserDetailsService;
            service.loadUserByUsername(username);
        }
        catch (UsernameNotFoundException e)
        {
            // Only `UsernameNotFoundException` is turned into an `FxException` carrying the login;
            // other exceptions from the lookup propagate unchanged.
            throw new FxException(messages.getMessage("AuthenticationApi.userNotFound", username), true);
        }
    }
    
    /**
     * Both checks run before the key is created, so an invalid login never produces an
     * `AccessKey`.
     */
    private AccessKey createAccessKey(String username)
    {
        checkNotNull(username);
        checkUserDetails(username);
        AccessKey accessKey = new AccessKey();
        return accessKey.setUsername(username);
    }
}

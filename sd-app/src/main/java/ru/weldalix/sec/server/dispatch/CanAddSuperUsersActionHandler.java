/*
 * Answers whether one more superuser may be created under the "superuser" licence group. It
 * compares the group's count with the number of existing superuser logins, leaving out the
 * built-in ones through the shared predicate. It then refuses if the group has an expiration date
 * that has passed. EditSuperUserActionHandler dispatches this action before creating a user.
 */
package ru.weldalix.sec.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;
import ru.weldalix.sec.shared.CanAddSuperUsersAction;

@Component
public class CanAddSuperUsersActionHandler extends AbstractActionHandler<CanAddSuperUsersAction, SimpleResult<Boolean>>
{
    
    /**
     * Excludes null and the built-in logins "system" and "weldalix" so they never count against the
     * license limit.
     */
    public static Predicate<String> NO_BUILTIN_SUPERUSERS_PREDICATE = new Predicate<String>(){

        @Override
        public boolean apply(@Nullable String input)
        {
            if(input != null && !input.equals("system") && !input.equals("weldalix"))
                return true;
            return false;
        }};
    @Inject
    LicensingService licensingService;
    @Inject
    SuperUserDetailsService superUserDetailsService;

    @Override
    public SimpleResult<Boolean> execute(CanAddSuperUsersAction action, ExecutionContext context)
            throws DispatchException
    {
        boolean value = false;
        AbstractLicenseGroup grp = licensingService.getLicenseGroup("superuser");
        // With no such licence group the answer stays false, so no superuser can be added.
        if(grp != null)
        {
            int maxCount = grp.getCount();
            Set<String> users = superUserDetailsService.getSuperUsersLogins();
            int currentCount = Sets.filter(users, NO_BUILTIN_SUPERUSERS_PREDICATE).size();
            // Example: count 3 and logins {system, weldalix, alice, bob} give currentCount 2, and
            // 3 > 2 allows one more; with count 2 nothing can be added.
            if(maxCount > currentCount)
            {
                value = true;
                // A null expiration date leaves the count alone to decide; otherwise the result is
                // derived through inverseBool from whether the current time is after that date.
                if(grp.getDateOfExpiration() != null)
                {
                    value = ObjectUtils.inverseBool(new Date().after(grp.getDateOfExpiration()));
                }
            }
           
        }
        return new SimpleResult<Boolean>(value);
    }

}

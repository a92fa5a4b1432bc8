/*
 * Dispatch handler that, for an administrator, lists the configured super users as DTOs for the
 * client. After the admin check it walks the super-user logins from SuperUserDetailsService and
 * loads each user. It skips the vendor account and packs UUID, title, login and password into a
 * SimpleDtObject.
 */
package ru.weldalix.sec.server.dispatch;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.sec.server.superuser.SuperUser;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;
import ru.weldalix.sec.shared.GetSuperUsersAction;

@Component
public class GetSuperUsersActionHandler extends AbstractActionHandler<GetSuperUsersAction, GetDtObjectListResponse>
{
    /**
     * Field injection: Spring fills this after the no-arg constructor runs, so it can be used only
     * inside execute.
     */
    @Inject
    SuperUserDetailsService superUserDetailService;

    public GetSuperUsersActionHandler()
    {
        // Registers the action class this handler serves with the dispatcher.
        super(GetSuperUsersAction.class);
    }

    /** {@inheritDoc} */
    @Override
    public GetDtObjectListResponse execute(GetSuperUsersAction action, ExecutionContext context)
            throws DispatchException
    {
        // Placed first so the rights check comes before any user is loaded.
        AdminChecker.check();
        List<DtObject> result = new ArrayList<DtObject>();

        for (String login : superUserDetailService.getSuperUsersLogins())
        {
            // The cast assumes each login from getSuperUsersLogins resolves to a SuperUser; any
            // other UserDetails type fails with ClassCastException.
            SuperUser user = (SuperUser) superUserDetailService.loadUserByUsername(login);
            if (!"vendor".equals(user.getUsername()))
            {
                DtObject dto = new SimpleDtObject(user.getUUID(), user.getTitle(), null);
                dto.setProperty("login", user.getUsername());
                dto.setProperty("password", user.getPassword());
                result.add(dto);
            }
        }
        // The count passed equals the number of DTOs built, after vendor was left out.
        return new GetDtObjectListResponse(result, result.size(), true, 0);
    }
}

/*
 * Removes a superuser in an admin-only, transactional action. It rebuilds the stored superuser
 * Properties without the given login and saves them back under the "SuperUsers" key. It then
 * reinitializes the superuser service and invalidates that superuser's session. A login that is
 * not stored leaves the set as it was, but still goes through the save and invalidation.
 */
package ru.weldalix.sec.server.dispatch;

import java.util.Properties;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.sec.server.SecHelper;
import ru.weldalix.sec.server.superuser.SuperUser;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;
import ru.weldalix.sec.shared.DeleteSuperUserAction;

/**
 * Удаляет суперпользователя
 *
 */
@Component
public class DeleteSuperUserActionHandler extends TransactionalActionHandler<DeleteSuperUserAction, EmptyResult>
{
    @Inject
    MetaStorageService metaStorageService;
    @Inject
    SuperUserDetailsService superUserDetailsService;
    @Inject
    SecHelper securityHelper;
    @Inject
    SpringContext springContext;

    public DeleteSuperUserActionHandler()
    {
        super(DeleteSuperUserAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(DeleteSuperUserAction action, ExecutionContext context) throws DispatchException
    {
        // The admin check runs first, so nothing is read or written if it throws.
        AdminChecker.check();
        Properties properties = superUserDetailsService.getSuperUsers();
        // A fresh Properties receives every other login; stringPropertyNames also covers default
        // entries, so they are copied in as own entries.
        Properties superusers = new Properties();
        for(String login : properties.stringPropertyNames())
        {
            if(!login.equals(action.getLogin()))
            {
                superusers.put(login, properties.getProperty(login));
            }
        }
        metaStorageService.save(superusers, "SuperUsers",
                "SuperUsers");
        // Called after the save, so the service is reinitialized once the stored set no longer
        // holds the login.
        superUserDetailsService.init();
        // The session is found by the UUID that SuperUser derives from the login, so a deleted
        // superuser who is logged in loses that session.
        securityHelper.invalidateSession(SuperUser.getSuperuserUUID(action.getLogin()));
        return new EmptyResult();
    }
}

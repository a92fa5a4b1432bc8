/*
 * Returns the personal settings of the user whose UUID the action carries, inside a transaction.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetUserPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.GetUserPersonalSettingsResponse;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;

@Component
public class GetUserPersonalSettingsActionHandler
        extends TransactionalActionHandler<GetUserPersonalSettingsAction, GetUserPersonalSettingsResponse>
{
    @Inject
    SessionFactory sessionFactory;

    @Inject
    PersonalSettingsHelper helper;

    @Override
    public GetUserPersonalSettingsResponse executeInTransaction(GetUserPersonalSettingsAction action,
            ExecutionContext context) throws DispatchException
    {
        PersonalSettings settings = helper.getSettings(action.getUserUuid());
        // Flushes pending changes in the current Hibernate session before the response is built,
        // so any write the helper made is sent to the database, and can fail, inside this handler.
        sessionFactory.getCurrentSession().flush();
        return new GetUserPersonalSettingsResponse(settings);
    }
}

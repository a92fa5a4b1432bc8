/*
 * Dispatch handler that returns the current user sessions to an administrator. After the admin
 * check it wraps the DTO list built by SecHelper in a list response.
 */
package ru.weldalix.sec.server.dispatch;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.sec.server.SecHelper;
import ru.weldalix.sec.shared.GetUserSessionsAction;

@Component
public class GetUserSessionsActionHandler extends AbstractActionHandler<GetUserSessionsAction, GetDtObjectListResponse>
{
    @Inject
    private SecHelper secHelper;

    public GetUserSessionsActionHandler()
    {
        // Binds this handler to GetUserSessionsAction in the dispatcher.
        super(GetUserSessionsAction.class);
    }

    /** {@inheritDoc} */
    @Override
    public GetDtObjectListResponse execute(GetUserSessionsAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // The count given to the response is this list's own size, so it matches the entries
        // returned.
        List<DtObject> result = secHelper.getUserSessions();
        return new GetDtObjectListResponse(result, result.size(), true, 0);
    }
}

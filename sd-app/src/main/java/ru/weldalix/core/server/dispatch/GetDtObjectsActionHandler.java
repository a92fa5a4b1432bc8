/*
 * Returns DTOs for the objects named in the action via the base class's getObjects, wrapped in a
 * GetDtObjectsResponse.
 */
package ru.weldalix.core.server.dispatch;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetDtObjectsAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectsResponse;
import ru.weldalix.core.shared.dispatch.ObjectNotExistException;

/**
 * Базовая логика получения дто объектов.
 * 
 *
 */
@Component
public class GetDtObjectsActionHandler extends AbstractGetDtObjectsActionHandler<GetDtObjectsAction, GetDtObjectsResponse>
{

    @Override
    protected void onLoadException(Exception e, String uuid)
            throws ObjectNotExistException
    {
        // Logs only the UUID and returns normally without throwing; the caught exception is not
        // passed to the logger.
        LOG.error("Object '" + uuid + "' not found!");
    }

    @Override
    public GetDtObjectsResponse executeInTransaction(GetDtObjectsAction action, ExecutionContext context)
            throws DispatchException
    {
        return new GetDtObjectsResponse(getObjects(action));
    }

}

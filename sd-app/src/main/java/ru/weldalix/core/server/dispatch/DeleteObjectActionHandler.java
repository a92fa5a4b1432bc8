/*
 * Deletes a single object by UUID inside a Spring transaction and tells the client which object to
 * open next. FxException passes through unchanged and any other exception is wrapped in one, so
 * callers see a single exception type.
 */
package ru.weldalix.core.server.dispatch;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.DeleteObjectAction;
import ru.weldalix.core.shared.dispatch.DeleteObjectResponse;

/**
 * Хэндлер удаления объекта
 * 
 * 
 */
@Component
public class DeleteObjectActionHandler
        extends AbstractDeleteObjectActionHandler<DeleteObjectAction, DeleteObjectResponse>
{

    public DeleteObjectActionHandler()
    {
        super(DeleteObjectAction.class);
    }

    @Override
    @Transactional
    public DeleteObjectResponse execute(DeleteObjectAction action, ExecutionContext context)
            throws DispatchException
    {
        IUUIDIdentifiable object = prefixLoaderService.load(action.getUUID());
        // Resolved before delete runs, so the go-to target is computed from the object's state
        // prior to removal.
        IUUIDIdentifiable goTo = getGoTo(object);        
        try
        {
            delete(object);
            return new DeleteObjectResponse(action.getUUID(), goTo.getUUID());
        }
        catch (FxException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }
}

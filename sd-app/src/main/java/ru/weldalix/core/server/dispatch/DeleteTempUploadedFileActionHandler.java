/*
 * Deletes a temporary uploaded file identified by the action's UUID and returns an empty
 * SimpleResult on success. FxException from the upload service is rethrown as is, while any other
 * exception is wrapped in FxException, so the client always receives that type.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.shared.dispatch.DeleteTempUploadedFileAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Хэндлер удаления временного загруженного файла
 * 
 * 
 */
@Component
public class DeleteTempUploadedFileActionHandler
        extends TransactionalActionHandler<DeleteTempUploadedFileAction, SimpleResult<String>>
{
    @Inject
    UploadService uploadService;

    public DeleteTempUploadedFileActionHandler()
    {
        super(DeleteTempUploadedFileAction.class);
    }

    @Override
    public SimpleResult<String> executeInTransaction(DeleteTempUploadedFileAction action, ExecutionContext context)
            throws DispatchException
    {
        try
        {
            uploadService.delete(action.getUUID());
            // The result carries null, since the call reports only success or failure.
            return new SimpleResult<>(null);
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

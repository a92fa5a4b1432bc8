/*
 * Imports a license file the client uploaded earlier, found by the upload id in the action, all
 * within one transaction. The upload service supplies the file, the import service verifies,
 * stores and reloads it, and the licensing service then checks allowed class codes against the new
 * license. The reply is either that check's text or a standard success message.
 */
package ru.weldalix.core.server.license;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.fileupload.FileItem;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.ImportLicenseAction;

/**
 * Обработчик действия загрузки XML файла лицензии
 *
 */
@Component
public class ImportLicenseActionHandler extends TransactionalActionHandler<ImportLicenseAction, SimpleResult<String>>
{
    @Inject
    private UploadService uploadService;
    @Inject
    private ImportLicenseService importLicenseService;
    @Inject
    private MessageFacade messages;
    @Inject
    private LicensingService licensingService;

    @Override
    public SimpleResult<String> executeInTransaction(ImportLicenseAction action, ExecutionContext context)
            throws DispatchException
    {
        FileItem fileItem = uploadService.get(action.getUuid());
        importLicenseService.importLicense(fileItem);
        // Runs after the import so the check sees the reloaded license; any non-empty text goes
        // back to the client instead of the success message.
        String result = licensingService.checkAllowedClassesCodes();
        if (result.isEmpty())
        {
            result = messages.getMessage("licenseSeviceImpl.licenseUploadComplete");
        }
        return new SimpleResult<>(result);
    }
}

/*
 * Shared base for the module-import dispatch handlers, a TransactionalActionHandler whose action
 * and result types are left to subclasses. It supplies uploadFile, which fetches an uploaded file
 * by its UUID and parses it as a ScriptStorageConf for the subclass's executeInTransaction.
 */
package ru.weldalix.core.server.script.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import org.apache.commons.fileupload.FileItem;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;

@Component
public abstract class ImportModulesActionHandlerBase<A extends Action<R>, R extends Result>
        extends
            TransactionalActionHandler<A, R>
{
    @Inject
    protected UploadService uploadService;

    @Inject
    protected XmlUtils xmlUtils;

    @Inject
    protected MessageFacade messages;

    public ScriptStorageConf uploadFile(String fileUuid)
    {
        FileItem fileItem = uploadService.get(fileUuid);
        ScriptStorageConf newConf = null;
        try
        {
            // The file's whole content is read as a string and parsed into ScriptStorageConf; any
            // exception here, including one from getString, is caught below.
            newConf = xmlUtils.parseXml(fileItem.getString(), ScriptStorageConf.class);
            return newConf;
        }
        catch (Exception e)
        {
            // The wrong-format text is nested inside the general import error message, and the
            // original exception is kept as the cause.
            throw new FxException(
                    messages.getMessage("importModules.error",
                            messages.getMessage("ImportModulesActionHandler.wrongFileFormat")),
                    e);
        }
    }

}

/*
 * Imports the modules of an uploaded script-storage file: uploadFile parses it, its scripts are
 * dropped and the rest is merged into the current storage.
 */
package ru.weldalix.core.server.script.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.dispatch2.ImportModulesAction;

@Component
public class ImportModulesActionHandler
        extends
            ImportModulesActionHandlerBase<ImportModulesAction, EmptyResult>
{

    @Inject
    private ScriptStorageService scriptStorageService;

    @Override
    public EmptyResult executeInTransaction(ImportModulesAction action, ExecutionContext context)
            throws DispatchException
    {
        // Kept outside the try, so a wrong-format FxException from uploadFile is not wrapped a
        // second time.
        ScriptStorageConf newConf = uploadFile(action.getFileUuid());

        try
        {
            newConf.getScripts().clear();
            scriptStorageService.merge(newConf);
            return EmptyResult.instance;
        }
        catch (Exception e)
        {
            // Any failure in clear or merge becomes an FxException whose message embeds the
            // cause's message, with the cause kept.
            throw new FxException(messages.getMessage("importModules.error", e.getMessage()), e);
        }
    }
}

/*
 * Edits a stored script module inside a transaction. It loads the current module configuration by
 * the DTO's code and checks permission. It then writes the DTO's description, version, script
 * body, recomputed checksum and super-user flags into a copy. Finally it saves that copy through
 * the storage service and reloads the script modules; the result carries no data.
 */
package ru.weldalix.metainfo.server.spi.dispatch.script;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.MessageDigestUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.dispatch2.script.EditScriptModuleAction;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;

/**
 * Обработчик для команды {@linkplain ru.weldalix.metainfo.shared.dispatch2.script.EditScriptModuleAction}
 * 
 */
@Component
public class EditScriptModuleActionHandler extends TransactionalActionHandler<EditScriptModuleAction, EmptyResult>
{
    @Inject
    private SpringContext ctx;
    @Inject
    private ScriptStorageService scriptStorageService;
    @Inject
    private ScriptService scriptService;

    /**
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action, net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public EmptyResult executeInTransaction(EditScriptModuleAction action, ExecutionContext context)
            throws DispatchException
    {
        ScriptModuleDto updatedScriptModule = action.getUpdatedScriptModule();
        ModuleConf conf = scriptStorageService.getModule(updatedScriptModule.getCode());
        // When the ctx check does not pass, editing needs two things: the stored module must
        // already be super-user writable, and the update must keep it writable. The same request
        // therefore cannot clear that flag.
        if (!ctx.isWeldalix() && (!conf.isSuperUserWritable() || !updatedScriptModule.getSuperUserWritable()))
        {
            throw new ScriptModuleServiceAuthException(
                    "Not enough permissions to edit script module " + updatedScriptModule.getCode() + ".");
        }
        // The changes go into a new ModuleConf built from the loaded one, not into the object that
        // getModule returned.
        conf = new ModuleConf(conf);
        conf.setDescription(updatedScriptModule.getDescription());
        conf.setModuleVersion(updatedScriptModule.getModuleVersion());
        conf.getScriptElement().setBody(updatedScriptModule.getScript());
        // The checksum is computed from the same new script text that was set as the body on the
        // line above, so body and checksum stay in step.
        conf.getScriptElement().setChecksum(MessageDigestUtils.sha256WithStandardSalt(updatedScriptModule.getScript()));
        conf.setSuperUserReadable(updatedScriptModule.getSuperUserReadable());
        conf.setSuperUserWritable(updatedScriptModule.getSuperUserWritable());
        scriptStorageService.editModule(conf);
        // The reload comes after the save, so it works from the edited module.
        scriptService.reloadModules();
        return EmptyResult.instance;

    }

}

/*
 * Deletes a script module by code for an admin caller and then reloads modules so the removal
 * takes effect. Outside the Weldalix context it refuses the deletion when the stored module is not
 * writable by superusers.
 */
package ru.weldalix.metainfo.server.spi.dispatch.script;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.dispatch2.script.DeleteScriptModuleAction;

/**
 * Обработчик для команды {@linkplain ru.weldalix.metainfo.shared.dispatch2.script.DeleteScriptModuleAction}.
 * 
 */
@Configuration
public class DeleteScriptModuleActionHandler
        extends AbstractActionHandler<DeleteScriptModuleAction, EmptyResult>
{
    @Inject
    private SpringContext ctx;
    @Inject
    private ScriptStorageService scriptStorageService;
    @Inject
    private ScriptService scriptService;

    /**
     * @see net.customware.gwt.dispatch.server.ActionHandler#execute(Action, ExecutionContext)
     */
    @Override
    public EmptyResult execute(DeleteScriptModuleAction action, ExecutionContext context) throws DispatchException
    {
        // The admin check comes first, before the module is even looked up.
        AdminChecker.check();
        ModuleConf conf = scriptStorageService.getModule(action.getCode());
        // The permission check applies only when a module with this code exists; an unknown code
        // goes straight to deleteModule, and on a Weldalix context the writable flag is not
        // consulted.
        if (!ctx.isWeldalix() && conf != null && !conf.isSuperUserWritable())
        {
            throw new ScriptModuleServiceAuthException(
                    "Not enough permissions to delete script module " + action.getCode() + ".");
        }
        scriptStorageService.deleteModule(action.getCode());
        // The reload runs after the deletion so that loaded modules match storage.
        scriptService.reloadModules();
        // Returns the shared EmptyResult instance rather than a new object.
        return EmptyResult.instance;
    }

}

package ru.weldalix.metainfo.server.spi.dispatch.script;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptStorageService;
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
    private ScriptStorageService scriptStorageService;
    @Inject
    private ScriptService scriptService;

    /**
     * @see net.customware.gwt.dispatch.server.ActionHandler#execute(Action, ExecutionContext)
     */
    @Override
    public EmptyResult execute(DeleteScriptModuleAction action, ExecutionContext context) throws DispatchException
    {
        // Modules are reloaded after deletion, so the removed module is not loaded again. The
        // shared EmptyResult instance is returned.
        scriptStorageService.deleteModule(action.getCode());
        scriptService.reloadModules();
        return EmptyResult.instance;
    }

}

/*
 * Returns the script help text that ScriptHelpService holds for the action's help code, wrapped in
 * a SimpleResult.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.help.script.ScriptHelpService;
import ru.weldalix.core.shared.dispatch.GetScriptHelpAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/** 
 * Обработчик действий "Получение информации по функциям скриптов" 
 */
@Component
public class GetScriptHelpActionHanler
                extends AbstractActionHandler<GetScriptHelpAction, SimpleResult<String>>
{
    @Inject
    ScriptHelpService service;

    /**
     * Extends AbstractActionHandler, so it runs outside the transactional wrappers the
     * neighbouring handlers use.
     */
    @Override
    public SimpleResult<String> execute(GetScriptHelpAction action, ExecutionContext context)
                    throws DispatchException
    {
        String code = action.getHelpCode();
        String content = service.getHelpContent(code);
        return new SimpleResult<String>(content);
    }
}

/*
 * Deletes a timer definition by its code. The definition is loaded first so that its condition
 * script info can be removed from the script cache and it can be logged after deletion.
 * HandlerUtils checks that no attribute still uses the timer. The definition is then deleted from
 * persistent storage, logged and removed from the metainfo cache.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.timer.DeleteTimerDefinitionAction;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;

@Component
public class DeleteTimerDefinitionActionHandler
        extends TransactionalActionHandler<DeleteTimerDefinitionAction, EmptyResult>
{
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ProcessSettingsLogService log;
    @Inject
    private ScriptInfoCacheService cacheService;

    /**
     * Выполнение действия
     */
    @Override
    public EmptyResult executeInTransaction(DeleteTimerDefinitionAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        String timerDefinitionCode = action.getTimerDefinitionCode();
        // Loaded while it still exists; both the script-cache removal and the log entry below use
        // this object, not just the code.
        TimerDefinition timerDefinition = metainfoService.getTimerDefinition(timerDefinitionCode);
        cacheService.removeTimerConditionScriptInfoFromCache(timerDefinition);
        // The message key is passed so that HandlerUtils can report a use of the timer in
        // attributes with this handler's own error text.
        handlerUtils.checkTimerUsageInAttr(timerDefinitionCode, "DeleteTimerDefinitionActionHandler.error");
        persister.deleteTimerDefinition(timerDefinitionCode);
        
        // Logged only after the persisted deletion has returned.
        log.timerDefinitionDelete(timerDefinition);
        
        // The cache is cleared last, after storage and the log, mirroring the order used for
        // escalation schemes.
        metainfoService.deleteTimerDefinitionFromCache(timerDefinitionCode);

        // Uses the shared EmptyResult instance because the client needs no data back.
        return EmptyResult.instance;
    }

}

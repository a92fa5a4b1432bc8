/*
 * Restores a removed timer definition. After the admin check it loads the definition by code,
 * snapshots its current properties, clears the removed flag and logs the edit against that
 * snapshot. It then re-registers the definition with the metainfo service and saves it to meta
 * storage under the "timerDefinition" key. The response is produced by dispatching a
 * GetTimerDefinitionAction for the same code, all inside the transaction the base handler opens.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.GetTimerDefinitionAction;
import ru.weldalix.metainfo.shared.dispatch2.RestoreTimerDefinitionAction;

/**
 * Обработчик action'а {@link RestoreTimerDefinitionAction}
 */
@Component
public class RestoreTimerDefinitionActionHandler extends TransactionalActionHandler<RestoreTimerDefinitionAction, SimpleResult<TimerDefinition>>
{
    @Inject
    MetainfoService metainfoService;
    @Inject
    MetaStorageService metaStorageService;
    @Inject
    Dispatch dispatch; 
    
    @Inject
    private ProcessSettingsLogService log;

    @Override
    public SimpleResult<TimerDefinition> executeInTransaction(RestoreTimerDefinitionAction action,
                                                              ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        String timerDefinitionCode = action.getTimerDefinitionCode();
        
        TimerDefinition timerDefinition = metainfoService.getTimerDefinition(timerDefinitionCode);
        // The snapshot must be taken before setRemoved(false), otherwise the logged "before"
        // values would already show the definition as not removed.
        MapProperties oldProperties = log.getTimerInfo(timerDefinition);
        timerDefinition.setRemoved(false);
        
        log.timerDefinitionEdit(timerDefinition, oldProperties);
        
        // Both the in-memory registry and the persistent store are updated, so the restored
        // definition is visible now and after a reload.
        metainfoService.addTimerDefinition(timerDefinition);
        metaStorageService.save(timerDefinition, "timerDefinition", timerDefinitionCode);        
        
        // The result comes from the dispatcher's GetTimerDefinitionAction handler, so the client
        // receives the same shape as an ordinary fetch.
        return dispatch.execute(new GetTimerDefinitionAction(timerDefinition.getCode()));
    }
}

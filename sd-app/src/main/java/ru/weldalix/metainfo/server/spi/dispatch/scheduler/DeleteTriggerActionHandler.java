/*
 * Removes one trigger from its scheduler task for an administrator and returns the task as
 * reloaded after the change. The owning task is found through the trigger's task code. The removal
 * is logged, then the trigger is unscheduled and deleted from the task. The reloaded task is
 * passed through an InitMetaValueEvent before it is wrapped in the response.
 */
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.SchedulerTaskLogService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.InitMetaValueEvent;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.DeleteTriggerAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.SchedulerTaskResponse;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Котроллер на удаление триггера из задачи шедулера
 *
 */
@Component
public class DeleteTriggerActionHandler extends TransactionalActionHandler<DeleteTriggerAction, SchedulerTaskResponse>
{
    @Inject
    private SchedulingService service;
    
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private SchedulerTaskLogService log;
    
    @Inject
    ApplicationEventPublisher eventPublisher;
    /**
     * Конструктор.
     */
    public DeleteTriggerActionHandler()
    {
        super(DeleteTriggerAction.class);
    }

    @Override
    public SchedulerTaskResponse executeInTransaction(DeleteTriggerAction action, ExecutionContext context) throws DispatchException
    {
        // Fails the whole action for a non-administrator before any state is read or changed.
        AdminChecker.check();
        metainfoModification.modify();
        
        Trigger trigger = action.getTrigger();
        // The task is read before the deletion, so the log entry can record which task the trigger
        // belonged to.
        SchedulerTask schTask = service.getSchedulerTask(trigger.getSchTaskCode());
        log.triggerDelete(schTask, trigger);
        service.unscheduleTrigger(trigger);
        schTask = service.deleteTrigger(trigger);
        // The task is read again by code rather than taken from the object deleteTrigger returned,
        // so the response matches what the service now holds.
        SchedulerTask loadedSchTask = service.getSchedulerTask(schTask.getCode()); 
        eventPublisher.publishEvent(new InitMetaValueEvent(loadedSchTask));
        return new SchedulerTaskResponse(loadedSchTask);
    }
}

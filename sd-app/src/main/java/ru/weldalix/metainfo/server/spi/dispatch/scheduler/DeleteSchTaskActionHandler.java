/*
 * Deletes a scheduler task on request, inside the transaction that the dispatch base class opens.
 * The handler first publishes a before-event that listeners may veto. Only when no listener
 * cancels does it clear cached script info, write the audit log, unschedule the task, remove its
 * stored record and publish an after-event. A veto ends the call with an ActionException that
 * carries the listeners' messages.
 */
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.ActionException;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.SchedulerTaskLogService;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.scheduler.AfterDeleteTaskEvent;
import ru.weldalix.core.server.scheduler.BeforeDeleteTaskEvent;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.DeleteSchTaskAction;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Action handler для действия, удаляющего шедулерную задачу.
 *
 */
@SuppressWarnings("deprecation")
@Component
public class DeleteSchTaskActionHandler extends TransactionalActionHandler<DeleteSchTaskAction, EmptyResult>
{
    @Inject
    private SchedulingService service;
    
    @Inject
    private ApplicationEventPublisher eventPublisher;
    
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private SchedulerTaskLogService log;
    
    @Inject
    private ScriptInfoCacheService cacheService;
    
    /**
     * Конструктор.
     */
    public DeleteSchTaskActionHandler()
    {
        // Registers the action class this handler serves, so the dispatcher routes
        // DeleteSchTaskAction requests here.
        super(DeleteSchTaskAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(DeleteSchTaskAction action, ExecutionContext context) throws DispatchException
    {
        metainfoModification.modify();
        
        SchedulerTask schedulerTask = action.getSchedulerTask();
        
        BeforeDeleteTaskEvent event = new BeforeDeleteTaskEvent(schedulerTask);
        // Listeners receive this same event object and may cancel it or add messages; the cancel
        // flag and the messages are read back right after publishing.
        eventPublisher.publishEvent(event);
        
        if (!event.isCanceled())
        {
            if (schedulerTask instanceof ExecuteScriptTask)
            {
                // Only script-running tasks have entries in the script info cache, so other task
                // types skip this step.
                cacheService.removeInfoFromCache(((ExecuteScriptTask)schedulerTask).getScriptInfo());
            }
            log.schedulerTaskDelete(schedulerTask);
            // Unscheduling comes before deletion, so the task is detached from the scheduler while
            // its stored record still exists.
            service.unscheduleTask(schedulerTask);
            service.deleteSchedulerTask(schedulerTask);
            
            eventPublisher.publishEvent(new AfterDeleteTaskEvent(schedulerTask));
            return EmptyResult.instance;
        }
        // Reached only after a veto; the exception text is built by joining every message the
        // listeners added.
        throw new ActionException(StringUtilities.join(event.getMessages()));
        
    }
}

/*
 * Creates or updates a scheduler task for an administrator and returns the stored result. An empty
 * code marks a new task, which gets a generated code. A filled code means the previous version is
 * loaded for the log, the script cache and the save event. Listeners of BeforeSaveTaskEvent can
 * veto the save. Otherwise an existing task is unscheduled, the task is saved, each enabled
 * trigger is scheduled again, and the task is reloaded and initialised before it is returned.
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
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.InitMetaValueEvent;
import ru.weldalix.core.server.scheduler.BeforeSaveTaskEvent;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.server.scheduler.TaskIdGenerator;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.SaveSchedulerTaskAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.SchedulerTaskResponse;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Хендлер, сохраняющий шедулерную задачу.
 *
 */
@SuppressWarnings("deprecation")
@Component
public class SaveSchedulerTaskActionHandler extends TransactionalActionHandler<SaveSchedulerTaskAction, SchedulerTaskResponse>
{
    @Inject
    private SchedulingService service;
    
    @Inject
    private ApplicationEventPublisher eventPublisher;
    
    @Inject
    private TaskIdGenerator idGenerator;
    
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private SchedulerTaskLogService log;
    
    @Inject
    private ScriptInfoCacheService cacheService;
    
    /**
     * Конструктор
     */
    public SaveSchedulerTaskActionHandler()
    {
        super(SaveSchedulerTaskAction.class);
    }
    
    @Override
    public SchedulerTaskResponse executeInTransaction(SaveSchedulerTaskAction action, ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        
        metainfoModification.modify();
        SchedulerTask schedulerTask = action.getSchedulerTask();
        
        String code = schedulerTask.getCode();
        
        SchedulerTask oldValue = null;
        if(StringUtilities.isEmpty(code))
        // если код пустой, то это добавление нового объекта
        {
            // The generated code combines the id issued for this task with the task's type through
            // UuidHelper. It is set on the task object itself, so the log entry and every later
            // step see it.
            code = UuidHelper.toUuid((long)idGenerator.getId(schedulerTask), schedulerTask.getType());
            schedulerTask.setCode(code);
            log.schedulerTaskAdd(schedulerTask);
            if(schedulerTask instanceof ExecuteScriptTask)
            {
                ExecuteScriptTask scriptTask = (ExecuteScriptTask)schedulerTask;
                // A new task passes null as the previous script task, because no earlier version
                // exists.
                cacheService.addSchedulerTaskInfo(scriptTask, null);
            }
        }
        else 
        // код не пустой -> редактируем существующую задачу
        {
            // The stored version is loaded before anything changes, so the edit log and the save
            // event both receive the previous version.
            oldValue = service.getSchedulerTask(code);
            log.schedulerTaskEdit(schedulerTask, oldValue);
            if(schedulerTask instanceof ExecuteScriptTask)
            {
                ExecuteScriptTask scriptTask = (ExecuteScriptTask)schedulerTask;
                ExecuteScriptTask oldScriptTask = (ExecuteScriptTask)oldValue;
                cacheService.addSchedulerTaskInfo(scriptTask, oldScriptTask);
            }
        }
        
        BeforeSaveTaskEvent event = new BeforeSaveTaskEvent(schedulerTask, oldValue);
        eventPublisher.publishEvent(event);
        
        // When a listener cancels here, the cache update and the log entry above have already been
        // made; the exception text joins the listeners' messages.
        if (event.isCanceled())
        {
            throw new ActionException(StringUtilities.join(event.getMessages()));
        }
        //проверки пройдены, можно сохранять
        //отцепить задачу от квартца
        if(oldValue!=null)
        {
            // Only an existing task is unscheduled; a new task skips this step, and so does a
            // filled code that matches no stored task.
            service.unscheduleTask(schedulerTask);
        }
        service.saveSchedulerTask(schedulerTask);
        // Disabled triggers are saved with the task but are not scheduled; for triggers [enabled
        // t1, disabled t2], only t1 is scheduled.
        for (Trigger trigger : schedulerTask.getTrigger())
        {
            if (trigger.isEnabled())
            {
                service.addScheduler(schedulerTask, trigger);
            }
        }
        //черезз сервис вычитываем сохраненный объект из мк
        SchedulerTask loadedSchTask = service.getSchedulerTask(schedulerTask.getCode()); 
        // The reloaded task, not the submitted object, is initialised and returned, so the client
        // sees the stored state.
        eventPublisher.publishEvent(new InitMetaValueEvent(loadedSchTask));
        return new SchedulerTaskResponse(loadedSchTask);
    }
}

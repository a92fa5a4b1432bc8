/*
 * Creates or edits one trigger inside its scheduler task for an administrator. A trigger for a
 * concrete date is validated first. The owning task is then loaded, and the trigger is either
 * added with a fresh code or replaces the stored trigger that has the same code. The whole task is
 * saved, the scheduler registration follows the trigger's enabled flag, and the reloaded task and
 * trigger are returned after an InitMetaValueEvent.
 */
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import com.google.common.base.Predicate;

import java.util.Date;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.SchedulerTaskLogService;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.UUIDGetter;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.InitMetaValueEvent;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.SchedulerException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.SaveTriggerAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.TriggerResponse;
import ru.weldalix.metainfo.shared.scheduler.ConcreteDateTrigger;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.scheduler.TriggerType;

/**
 * Хэндлер на создание/редактирования триггера шедулера.
 *
 */
@Component
public class SaveTriggerActionHandler extends TransactionalActionHandler<SaveTriggerAction, TriggerResponse>
{
    @Inject
    private SchedulingService service;
    
    @Inject
    private ApplicationEventPublisher eventPublisher;
    
    @Inject
    private MessageFacade messages;
    
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private SchedulerTaskLogService log;
    
    /**
     * Конструктор.
     */
    public SaveTriggerActionHandler()
    {
        super(SaveTriggerAction.class);
    }

    @Override
    public TriggerResponse executeInTransaction(SaveTriggerAction action, ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        
        metainfoModification.modify();
        Trigger trigger = action.getTrigger();
        if (trigger.getType().equals(TriggerType.CONCRETE_DATE))
        {
            ConcreteDateTrigger concreteDateTrigger = (ConcreteDateTrigger)trigger;
            if (concreteDateTrigger.getExecutionDate() == null)
            {
                // A concrete-date trigger without a date is rejected before the owning task is
                // loaded.
                throw new SchedulerException(messages.getMessage("SaveTriggerActionHandler.concreteDateTrigger.null.error"));
            }
            // A date earlier than the current server time is rejected as well; a date exactly
            // equal to now passes, because before is a strict comparison.
            if (concreteDateTrigger.getExecutionDate().before(new Date()))
            {
                throw new SchedulerException(messages.getMessage("SaveTriggerActionHandler.concreteDateTrigger.error"));
            }
        }
        String code = trigger.getCode();
        SchedulerTask schTask = service.getSchedulerTask(trigger.getSchTaskCode());
        if (null==schTask)
        {
            // The missing task code is passed to the message as its argument.
            throw new SchedulerException(messages.getMessage("SchedulerTaskNotExists", trigger.getSchTaskCode()));
        }
        boolean triggerWasExist = false;
        if(StringUtilities.isEmpty(code))
        // если код пустой, то это добавление нового объекта
        {
            code = UUIDGetter.get();
            trigger.setCode(code);
            // New triggers always start enabled, so the unscheduling branch below can only be
            // reached on an edit.
            trigger.setEnabled(true); // только, что созданный триггер считаем активным
            log.triggerAdd(schTask, trigger);
        }
        else
        // код не пустой -> редактируем существующий триггер, удаляем старый
        {
            // Looks up the stored trigger with the same code. A code that matches nothing is
            // handled as an addition: nothing is removed and triggerWasExist stays false.
            Trigger oldTrigger = CollectionUtils.find(schTask.getTrigger(), (Predicate)new HasCode.HasCodeFilter(trigger.getCode()));
            if (oldTrigger != null)
            {
                triggerWasExist = true;
                // The old trigger is removed first, so once the edited one is added the task holds
                // a single trigger for this code.
                schTask.deleteTrigger(oldTrigger.getCode());
            }
            log.triggerEdit(schTask, trigger);
        }
        schTask.addTrigger(trigger);
        
        // The whole task is saved, because the trigger was changed only inside the task object.
        service.saveSchedulerTask(schTask);
        // перилинькивание от Quartz-а
        // если триигер отключен, то удалить ранее добавленое планирование
        if(trigger.isEnabled())
        {
            service.addScheduler(schTask, trigger);
        }
        else if(triggerWasExist)
        {
            // Only a trigger that already existed can have an earlier scheduling to remove.
            service.unscheduleTrigger(trigger);
        }
        SchedulerTask loadedSchTask = service.getSchedulerTask(schTask.getCode()); 
        // The trigger is read back from the reloaded task; if it is missing, the save did not keep
        // it and the action fails.
        Trigger loadedTrigger = loadedSchTask.getTrigger(trigger.getCode());
        if(loadedTrigger == null)
        {
            throw new IllegalStateException("Trigger cannot be null!");
        }
        eventPublisher.publishEvent(new InitMetaValueEvent(loadedSchTask));
        return new TriggerResponse(loadedTrigger, loadedSchTask);
    }
}

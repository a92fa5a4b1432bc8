/*
 * Collects scheduler triggers, optionally limited to one task and to a set of trigger codes, and
 * returns them in a fixed order. Triggers come either from the single task named by the action or
 * from all tasks. A trigger is kept only when its code was requested, and the result is checked so
 * that every requested code was found. Sorting puts enabled triggers first and then orders each
 * group by planned execution date, with undated triggers last.
 */
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetTriggersAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetTriggersResponse;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Handler для вычитывания триггеров шедулера.
 *
 */
@Component
public class GetTriggersActionHandler extends TransactionalActionHandler<GetTriggersAction, GetTriggersResponse>
{
    @Inject
    MetaStorageService metaStorage;
    
    @Inject
    SchedulingService service;

    /**
     * Конструктор.
     */
    public GetTriggersActionHandler()
    {
        super(GetTriggersAction.class);
    }

    @Override
    public GetTriggersResponse executeInTransaction(GetTriggersAction action, ExecutionContext context) throws DispatchException
    {
        Collection<SchedulerTask> schedulerTasks;
        if(null != action.getSchTaskCode())
        {        
            SchedulerTask schTaskCont = service.getSchedulerTask(action.getSchTaskCode());
            if (schTaskCont == null)
            {
                // A task code that matches no task is a hard error, not an empty result.
                throw new IllegalStateException("Scheduler task with code " + action.getSchTaskCode() + " was not found.");
            }
            schedulerTasks = Arrays.asList(schTaskCont);
        }
        else
        {
            schedulerTasks = service.getSchedulerTasks();
        }

        List<Trigger> triggers = Lists.newArrayList();
        Collection<String> codes = action.getCodes();
        for (SchedulerTask task: schedulerTasks)
        {
            for (Trigger trigger: task.getTrigger())
            {
                // A null code collection means no code filter, so every trigger of the scanned
                // tasks is kept.
                if(null != codes && !codes.contains(trigger.getCode()))
                    continue;
                triggers.add(trigger);
            }
            // Scanning stops once as many triggers as requested codes have been collected; for
            // codes {a, b} and a first task that holds both, the remaining tasks are not visited.
            if (!triggers.isEmpty() && codes!=null && triggers.size() >= codes.size())
            {
                break;
            }
        }
        if(null != codes)
        {
            // Throws IllegalArgumentException when a requested code was not found; for codes {a,
            // b} with only a matched, the check compares 2 against 1.
            Preconditions.checkArgument(codes.size() == triggers.size(), "Not all triggers '%s' found", codes);
        }
        Collections.sort(triggers, new Comparator<Trigger>()
        {
            @Override
            public int compare(Trigger o1, Trigger o2)
            {
                // When both triggers have the same enabled flag, they are ordered by planned date
                // ascending; a null date sorts after any real date, and two null dates compare as
                // equal.
                if(o1.isEnabled() == o2.isEnabled())
                {
                    Date planExecutionDate1 = o1.getPlanExecutionDate();
                    Date planExecutionDate2 = o2.getPlanExecutionDate();
                    if(null == planExecutionDate1)
                    {
                        return null == planExecutionDate2 ? 0 : 1;
                    }
                    if(null == planExecutionDate2)
                    {
                        return -1;
                    }
                    return planExecutionDate1.compareTo(planExecutionDate2);
                }
                // When the flags differ, the enabled trigger comes first whatever the dates, so
                // [disabled d1, enabled d2] sorts as [enabled d2, disabled d1].
                if(o1.isEnabled() && !o2.isEnabled())
                {
                    return -1;
                }
                return 1;
            }
                
        });
        return new  GetTriggersResponse(triggers);
    }
}

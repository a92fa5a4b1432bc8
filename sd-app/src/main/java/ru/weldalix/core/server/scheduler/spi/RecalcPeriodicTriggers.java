/*
 * Quartz trigger listener that, once a trigger has completed, recalculates the other enabled
 * periodic triggers of the same task whose strategy counts from the last execution. The fire time
 * of the completed run is passed as their new starting point. The scheduler task is found by the
 * Quartz job key name, and the firing trigger by the trigger key name.
 */
package ru.weldalix.core.server.scheduler.spi;

import java.util.Date;

import javax.inject.Inject;

import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.listeners.TriggerListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.metainfo.shared.scheduler.PeriodicTrigger;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Listener, который по завершении срабатывания триггера пересчитывает остальные включённые периодические триггеры
 * задачи со стратегией "от последнего запуска" (см. {@link SchedulingService#recalcPeriodicTrigger}).
 */
@Component("recalcPeriodicTriggers")
public class RecalcPeriodicTriggers extends TriggerListenerSupport
{
    private static final Logger LOG = LoggerFactory.getLogger(RecalcPeriodicTriggers.class);
    @Inject
    private SchedulingService service;


    @Override
    public String getName()
    {
        return this.getClass().getSimpleName();
    }


    @Override
    public void triggerComplete(Trigger trigger, JobExecutionContext context,
            Trigger.CompletedExecutionInstruction triggerInstructionCode)
    {
        // Job key names are task codes; a job that matches no scheduler task, for which
        // getSchedulerTaskSafe returns null, is ignored.
        SchedulerTask schTask = service.getSchedulerTaskSafe(trigger.getJobKey().getName());
        if(schTask == null)
        {
            return;
        }
        ru.weldalix.metainfo.shared.scheduler.Trigger currentTrigger = schTask.getTrigger(trigger.getKey().getName());
        // The fire time, not the completion time, becomes the last execution date.
        Date lastExecDate = context.getFireTime();
        for(ru.weldalix.metainfo.shared.scheduler.Trigger tr : schTask.getTrigger())
        {
            // Example: with enabled periodic triggers A and B both counting from the last
            // execution, completing A recalculates only B from A's fire time, because the trigger
            // that just fired is excluded.
            if(tr instanceof PeriodicTrigger
                    && tr.isEnabled()
                    && ru.weldalix.metainfo.shared.scheduler.Trigger.CalculateStrategies.FROM_LAST_EXECUTION
                        .equals(((PeriodicTrigger)tr).getStrategy())
                            && !(currentTrigger.equals(tr)))
            {
                String triggerCode = tr.getCode();
                String taskCode = schTask.getCode();
                LOG.debug("Recalc periodic trigger {} from task {}. Last execution date: {}", triggerCode, taskCode,
                    lastExecDate);
                service.recalcPeriodicTrigger(triggerCode, taskCode, lastExecDate);
            }
        }
    }
}

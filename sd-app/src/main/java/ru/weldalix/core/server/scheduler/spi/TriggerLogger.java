/*
 * Quartz trigger listener that only writes debug messages when a trigger fires, completes or
 * misfires, naming the trigger and, where a context is given, the job by their keys.
 */
package ru.weldalix.core.server.scheduler.spi;

import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.listeners.TriggerListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Обработчик событий триггеров Quartz. Просто логирует.
 */
@Component("triggerLogger")
public class TriggerLogger extends TriggerListenerSupport
{
    private static final Logger LOG = LoggerFactory.getLogger(TriggerLogger.class);


    @Override
    public String getName()
    {
        // Quartz registers and looks up this listener by the returned simple class name.
        return this.getClass().getSimpleName();
    }


    @Override
    public void triggerComplete(Trigger trigger, JobExecutionContext context,
            Trigger.CompletedExecutionInstruction triggerInstructionCode)
    {
        LOG.debug("The " + trigger.getKey() + " trigger for the " + context.getJobDetail().getKey()
            + " job has been completed.");
    }


    @Override
    public void triggerFired(Trigger trigger, JobExecutionContext context)
    {
        LOG.debug("The " + trigger.getKey() + " trigger for the " + context.getJobDetail().getKey()
            + " job has been fired.");
    }


    @Override
    public void triggerMisfired(Trigger trigger)
    {
        // Misfire callbacks carry no execution context, so only the trigger key is logged.
        LOG.debug("The " + trigger.getKey() + " trigger has been misfired.");
    }
}

/*
 * Shared logic for scheduler jobs. executeInt, called from InterruptableAbstractJob.execute,
 * fetches the SchedulerTask that SchedulingService returns for the Quartz job name and publishes
 * InitMetaValueEvent for it. It then copies the trigger's previous and next fire times into the
 * task and calls the subclass's runTask with a bindings map that holds the wrapped task as
 * currentTaskInfo.
 */
package ru.weldalix.core.server.scheduler;

import java.util.HashMap;

import javax.inject.Inject;

import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.metastorage.InitMetaValueEvent;
import ru.weldalix.core.server.script.api.scheduler.SchedulerTaskWrapper;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Базовый класс для задач планировщика.
 */
public abstract class AbstractJob<T extends SchedulerTask> extends InterruptableAbstractJob
{
    protected static final Logger LOG = LoggerFactory.getLogger(AbstractJob.class);

    @Inject
    ApplicationEventPublisher eventPublisher;

    @Inject
    SchedulingService schedulingService;

    /**
     * Replaced on each execution before runTask is called, so subclasses read the current task
     * from here inside runTask.
     */
    protected T taskInfo;

    public T getTaskInfo()
    {
        return taskInfo;
    }
    public abstract void runTask(HashMap<String, Object> bindings);

    @Override
    protected void executeInt()
            throws JobExecutionException
    {
        String jobName = getJobContext().getJobDetail().getKey().getName();
        long jobExecutionStart = System.currentTimeMillis();

        try
        {
            executeJob(jobName);
        } catch (FxException e)
        {
            // Only FxException is logged and wrapped for Quartz; other runtime exceptions leave
            // unwrapped.
            LOG.error("TaskScheduler: Error during executing job '" + jobName + "'. Cause: {}", e.getMessage());
            throw new JobExecutionException(e);

        }
        finally
        {
            // Runs on both success and failure, logging the elapsed milliseconds.
            long jobExecutionEnd = System.currentTimeMillis() - jobExecutionStart; 
            LOG.info("Done({}): Job {} executed", jobExecutionEnd, jobName);
        }
    }

    private void executeJob(String jobName)
    {
        taskInfo = (T)schedulingService.getSchedulerTask(jobName);

        eventPublisher.publishEvent(new InitMetaValueEvent(taskInfo));

        // Quartz gives a null previous fire time on a trigger's first firing, so the last
        // execution date can be null.
        taskInfo.setLastExecutionDate(getJobContext().getPreviousFireTime());
        taskInfo.setPlanDate(getJobContext().getNextFireTime());

        HashMap<String, Object> bindings = new HashMap<String, Object>();
        bindings.put("currentTaskInfo", SchedulerTaskWrapper.SCHEDULER_TASK_WRAPPER.apply(getTaskInfo()));

        runTask(bindings);
    }
}

/*
 * Quartz job listener that, just before a permitted job run, stores the fire time as the last
 * execution date of both the firing trigger and its task. It then asks SchedulingService to
 * disable the trigger if it is a one-shot one. JobExecutedTooOftenChecker reads the task-level
 * time stored here.
 */
package ru.weldalix.core.server.scheduler.spi;

import java.util.Date;

import javax.inject.Inject;

import org.hibernate.JDBCException;
import org.quartz.JobExecutionContext;
import org.quartz.listeners.JobListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.scheduler.SchedulerTaskExecutionInfoDao;
import ru.weldalix.core.server.scheduler.SchedulingService;

/**
 * Listener, который записывает в базу время запуска задачи. Вызывается перед выполнением задачи.
 */
@Component("saveJobExecutionTime")
public class SaveJobExecutionTime extends JobListenerSupport
{
    private static final Logger LOG = LoggerFactory.getLogger(SaveJobExecutionTime.class);

    @Inject
    SchedulerTaskExecutionInfoDao execInfoDao;
    @Inject
    SchedulingService service;


    @Override
    public String getName()
    {
        return this.getClass().getSimpleName();
    }


    /**
     * Сохраняет время запуска ({@link JobExecutionContext#getFireTime()}) задачи и триггера в базу через
     * {@link SchedulerTaskExecutionInfoDao}, а также отключает разовый триггер.
     */
    @Override
    public void jobToBeExecuted(JobExecutionContext context)
    {
        // Task and trigger codes are taken from the Quartz job and trigger key names.
        String taskCode = context.getJobDetail().getKey().getName();
        String triggerCode = context.getTrigger().getKey().getName();
        Date lastExecDate = context.getFireTime();
        LOG.debug("Task: {}, trigger: {}, lastExecDate: {}", taskCode, triggerCode, lastExecDate);

        try
        {
            execInfoDao.save(taskCode, triggerCode, lastExecDate);
            service.shutDownConcreteDateTrigger(taskCode, triggerCode);
        }
        catch(JDBCException e)
        {
            LOG.error("TaskSheduler: Error saving info for job '" + taskCode + "'. Cause: " + e.getMessage());
        }
    }
}

/*
 * Quartz trigger listener that vetoes a job run when the task last started less than 15 seconds
 * before the current fire time. The stored time comes from the task-level row of
 * SchedulerTaskExecutionInfoDao, the same row SaveJobExecutionTime writes before each permitted
 * run. A vetoed fire re-saves the previous time and asks SchedulingService to disable the trigger
 * if it is a one-shot one.
 */
package ru.weldalix.core.server.scheduler.spi;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import org.hibernate.JDBCException;
import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.listeners.TriggerListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.DateUtils;
import ru.weldalix.core.server.scheduler.SchedulerTaskExecutionInfo;
import ru.weldalix.core.server.scheduler.SchedulerTaskExecutionInfoDao;
import ru.weldalix.core.server.scheduler.SchedulingService;

/**
 * Listener, который не позволяет запускать одну задачу слишком часто.
 */
@Component("jobExecutedTooOftenChecker")
public class JobExecutedTooOftenChecker extends TriggerListenerSupport
{
    private static final Logger LOG = LoggerFactory.getLogger(JobExecutedTooOftenChecker.class);
    private static final int MIN_EXECUTION_GAP = 15_000; // в миллисекундах
    @Inject
    private SchedulerTaskExecutionInfoDao execInfoDao;
    @Inject
    private SchedulingService service;


    @Override
    public String getName()
    {
        return this.getClass().getSimpleName();
    }


    /**
     * Проверяет, слишком ли часто запускается задача: если с последнего сохранённого в базе запуска задачи прошло
     * меньше MIN_EXECUTION_GAP миллисекунд (с точностью до секунды), запуск блокируется, время прошлого запуска
     * сохраняется повторно, а разовый триггер отключается.
     */
    @Override
    public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context)
    {
        String triggerCode = trigger.getKey().getName();
        String taskCode = context.getJobDetail().getKey().getName();
        SchedulerTaskExecutionInfo taskInfo = null;
        try
        {
            // Reads the task-level row, so the gap counts from the last run through any trigger of
            // the task; a database error is only logged and leaves the time null, which lets the
            // run go ahead.
            taskInfo = execInfoDao.get(taskCode, null);
        }
        catch(JDBCException e)
        {
            LOG.error("TaskSheduler: Error getting info for job '" + taskCode + "'. Cause: " + e.getMessage());
        }
        Date previousFireTime = taskInfo != null ? taskInfo.getLastExecutionDate() : null;
        Date currentFireTime = context.getFireTime();
        LOG.debug("Task: {}, trigger: {}, previousFireTime from DB: {}, currentFireTime: {}", taskCode, triggerCode,
            previousFireTime, currentFireTime);
        // Both times are cut to whole seconds first: previous 12:00:00.900 and current
        // 12:00:14.999 give 14000 ms and are vetoed, while a current time of 12:00:15.100 gives
        // 15000 ms and is allowed.
        boolean isTooOften =
                null != previousFireTime &&
                DateUtils.trunc(currentFireTime, Calendar.SECOND).getTime() -
                DateUtils.trunc(previousFireTime, Calendar.SECOND).getTime() < MIN_EXECUTION_GAP;
                
        if(isTooOften)
        {
            LOG.info("Too often task {} trigger {}", taskCode, triggerCode);
            try
            {
                // Writes the previous time, not the vetoed fire time, back to the trigger row and
                // the task-level row, so the gap keeps counting from the real last start.
                execInfoDao.save(taskCode, triggerCode, previousFireTime);
                service.shutDownConcreteDateTrigger(taskCode, triggerCode);
            }
            catch(JDBCException e)
            {
                LOG.error("TaskSheduler: Error saving info for job '" + taskCode + "'. Cause: " + e.getMessage());
            }
        }
        // True tells Quartz not to run the job; Quartz then notifies job listeners through
        // jobExecutionVetoed instead of jobToBeExecuted.
        return isTooOften;
    }
}

/*
 * Schedules a one-off Quartz job that does the move of system files, so the migration itself only
 * registers the work and returns before that work runs. migrate calls scheduleJob inside a new
 * transaction through TransactionRunner. A SchedulerException is rethrown as FxException because
 * Runnable.run cannot throw checked exceptions.
 */
package ru.weldalix.migration.server.onstart;

import java.sql.Connection;

import javax.inject.Inject;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.jobs.V4_2_14_0__moveSystemFilesToDBJob;

/**
 * Планирует задание переноса системных файлов в БД.
 */
public class V4_2_14_0__moveSystemFilesToDB extends JavaMigrationScript
{
    /**
     * Сервис для расписания задания
     */
    @Inject
    private Scheduler quartzScheduler;

    /* (non-Javadoc)
     * @see ru.weldalix.migration.server.JavaMigrationScript#migrate(java.sql.Connection)
     */
    @Override
    public void migrate(Connection connection) throws Exception
    {
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    scheduleJob();
                }
                catch (SchedulerException e)
                {
                    throw new FxException(e.getMessage(), e);
                }
            }
        });

    }
    /**
     * Планирует выполнение джоба
     * @throws SchedulerException в случае ошибки
     */
    private void scheduleJob() throws SchedulerException
    {
        // No identity is given, so Quartz generates a key for the job. The trigger starts now and,
        // with no schedule set, fires once.
        JobDetail jobDetail = JobBuilder.newJob(V4_2_14_0__moveSystemFilesToDBJob.class).build();
        Trigger t = TriggerBuilder.newTrigger().forJob(jobDetail).startNow().build();
        quartzScheduler.scheduleJob(jobDetail, t);
    }

}

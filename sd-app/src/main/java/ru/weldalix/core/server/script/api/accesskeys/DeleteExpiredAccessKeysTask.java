/*
 * Quartz job that purges expired access keys by calling AccessKeyDao.deleteExpiredAccessKeys on
 * each run. It is scheduled at a fixed rate of 3,600,000 ms, once an hour, in the SystemTasks
 * group, and DisallowConcurrentExecution keeps a new run from starting while the previous one is
 * still deleting.
 */
package ru.weldalix.core.server.script.api.accesskeys;

import javax.inject.Inject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;

import ru.weldalix.core.server.scheduler.InterruptableAbstractJob;
import ru.weldalix.core.server.scheduler.ScheduledJob;

/**
 * Джоб для удаления просроченных access key'ев
 *
 */
@ScheduledJob(
        fixedRate = 60 * 60 * 1000L,
        name = "DeleteExpiredAccessKeys",
        group = "SystemTasks")
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class DeleteExpiredAccessKeysTask extends InterruptableAbstractJob
{
    @Inject
    AccessKeyDao accessKeyDao;

    @Override
    protected void executeInt() throws JobExecutionException
    {
        accessKeyDao.deleteExpiredAccessKeys();
    }
}

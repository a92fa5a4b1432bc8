/*
 * Quartz job that moves file content out of the database into S3 by calling the injected S3DB
 * storage strategy, then logs how many files were moved.
 */
package ru.weldalix.core.server.filestorage.jobs;

import javax.inject.Inject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.filestorage.spi.storages.S3DBStorageStrategy;
import ru.weldalix.core.server.scheduler.ScheduledJob;

/**
 * Runs lazily under SystemTasks at a fixed rate of 5 * 60 * 1000 = 300000 ms, every five minutes;
 * the Quartz annotations keep runs from overlapping and persist job data after each run.
 */
@ScheduledJob(lazyInit = true, group = "SystemTasks", name = "moveFilesToS3", fixedRate = 5 * 60 * 1000L)
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class S3MigrationJob implements Job
{
    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(S3MigrationJob.class);

    @Inject
    S3DBStorageStrategy s3StorageStrategy;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException
    {
        try
        {
            LOG.debug("Start migration to S3 job");

            // The strategy returns how many files it moved; zero means nothing was pending, so the
            // info line below is skipped on idle runs.
            int movedCount = s3StorageStrategy.moveFilesFromDBToS3();

            if (movedCount > 0)
            {
                LOG.info("Migrate '{}' files from DB to S3", movedCount);
            }
        }
        catch (Exception e)
        {
            // Any exception is logged and swallowed rather than rethrown as JobExecutionException,
            // so execute returns normally and the next trigger simply tries again.
            LOG.error("An error occured while migrating files from DB to S3", e);
        }
    }
}

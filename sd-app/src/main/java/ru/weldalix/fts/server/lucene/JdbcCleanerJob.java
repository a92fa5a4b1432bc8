/*
 * Scheduled Quartz job that asks the Lucene JdbcDirectory to purge entries marked deleted, running
 * the purge inside a transaction started by TransactionRunner. The annotations keep job data
 * between runs and prevent two runs from overlapping.
 */
package ru.weldalix.fts.server.lucene;

import javax.inject.Inject;

import org.apache.lucene.store.jdbc.JdbcDirectory;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.scheduler.InterruptableAbstractJob;
import ru.weldalix.core.server.scheduler.ScheduledJob;

/**
 * Задача по очистке JDBCDirectory помеченных на удаление.
 * 
 */
@ScheduledJob(group = "SystemTasks", name = "jdbcCleanerJob", fixedRate = 172800000L, lazyInit = true)
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class JdbcCleanerJob extends InterruptableAbstractJob
{
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    @Inject private LuceneUtils utils;

    @Override
    protected void executeInt() throws JobExecutionException
    {
        LOG.info("Start JDBCDirecory cleaning");
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                // Any failure is logged and swallowed, including a ClassCastException when the
                // directory is not a JdbcDirectory. The job still logs completion and returns
                // normally to the scheduler.
                try
                {
                    ((JdbcDirectory)utils.getDirectory()).deleteMarkDeleted();
                }
                catch (Exception e)
                {
                    LOG.error("Error clearing JDBCDirecotory", e);
                }
            }
        });
        LOG.info("Done JDBCDirecory cleaning");
    }
}

/*
 * Quartz job listener that only writes debug messages for the vetoed, about-to-run and finished
 * events of each job, naming the job by its key.
 */
package ru.weldalix.core.server.scheduler.spi;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.listeners.JobListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Обработчик событий выполнения задач Quartz. Просто логирует.
 */
@Component("jobLogger")
public class JobLogger extends JobListenerSupport
{
    private static final Logger LOG = LoggerFactory.getLogger(JobLogger.class);


    @Override
    public String getName()
    {
        // Quartz keys registered listeners by this name, here the simple class name.
        return this.getClass().getSimpleName();
    }


    @Override
    public void jobExecutionVetoed(JobExecutionContext context)
    {
        // Called in place of jobToBeExecuted when a trigger listener, such as
        // JobExecutedTooOftenChecker, vetoes the run.
        LOG.debug("The " + context.getJobDetail().getKey()
            + " job execution has been forbidden (\"vetoed\", in terms of Quartz) for some reason.");
    }


    @Override
    public void jobToBeExecuted(JobExecutionContext context)
    {
        LOG.debug("The " + context.getJobDetail().getKey() + " job is about to be executed.");
    }


    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException)
    {
        // Logged the same way whether or not the job threw; jobException is not inspected.
        LOG.debug("The " + context.getJobDetail().getKey() + " job has been executed.");
    }
}

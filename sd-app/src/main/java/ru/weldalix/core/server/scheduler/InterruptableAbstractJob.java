/*
 * Quartz job base that remembers which thread runs it so interrupt can stop that thread. execute
 * stores the context, records the current thread under threadLock and runs the subclass's
 * executeInt; a finally block clears both. interrupt takes the same lock, stops the recorded
 * thread and clears it. The ThreadDeath that results in the job thread is caught in execute, which
 * aborts the connections bound to that thread before rethrowing.
 */
package ru.weldalix.core.server.scheduler;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.jta.managed.local.ManagedConnection;

/**
 * Представляет скелет прерываемой задачи планировщика.<br>
 * Потомки должны определить метод {@link InterruptableAbstractJob#executeInt()}, который будет выполнен при
 * запуске
 */
public abstract class InterruptableAbstractJob implements InterruptableJob, ExecutionThreadAware
{

    private static final Logger LOG = LoggerFactory.getLogger(InterruptableAbstractJob.class);

    /**
     * Guards executingThread, which both the job thread and an interrupting thread write.
     */
    private Lock threadLock = new ReentrantLock();

    /**
     * Non-null only while execute is running and interrupt has not yet stopped it.
     */
    private Thread executingThread = null;

    private JobExecutionContext jobContext;

    @Override
    public void execute(JobExecutionContext context)
            throws JobExecutionException
    {
        jobContext = context;
        try
        {
            initInterruptionMechanism();
            executeInt();
        }
        catch (ThreadDeath error)
        {
            LOG.error("The Thread id dead", error);
            // Connections that ManagedConnection ties to this thread's id are aborted, then
            // ThreadDeath is rethrown so the thread still ends.
            ManagedConnection.abortConnectionsBoudToThread(Thread.currentThread().getId());
            throw error;
        }
        finally
        {
            jobContext = null;
            endExecution();
        }

    }

    @Override
    public Thread getExecutionThread()
    {
        return executingThread;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void interrupt()
            throws UnableToInterruptJobException
    {
        threadLock.lock();

        try
        {
            // Does nothing if the job is not running; clearing the field keeps a second interrupt
            // from stopping the thread again.
            if (executingThread != null)
            {
                executingThread.stop();
                executingThread = null;
            }
        }
        finally
        {
            threadLock.unlock();
        }
    }

    /**
     * Запускает на выполнение задачу
     */
    protected abstract void executeInt()
            throws JobExecutionException;

    /**
     * Возвращает контекст выполнения задачи.<br>
     * Результат актуален только в случае, когда задача находится в фазе исполнения.<br>
     * То есть после вызова {@link InterruptableAbstractJob#execute(JobExecutionContext)} и до окончания его
     * исполнения
     */
    protected JobExecutionContext getJobContext()
    {
        // Returns null outside execute, since the field is cleared in its finally block.
        return jobContext;
    }

    private void endExecution()
    {
        threadLock.lock();
        try
        {
            executingThread = null;
        }
        finally
        {
            threadLock.unlock();
        }
    }

    private void initInterruptionMechanism()
    {
        threadLock.lock();
        try
        {
            executingThread = Thread.currentThread();
        }
        finally
        {
            threadLock.unlock();
        }
    }
}

/*
 * Runs Quartz job-store recovery in the background after scheduler errors. init builds a
 * single-thread executor and uses reflection to reach the JobStoreSupport inside the injected
 * StdScheduler, then makes its getConnection and recoverJobs(Connection) methods callable.
 * executeRecovery queues a task that takes a static lock and force-suspends the scheduler through
 * QuartzManager. The task then resumes only the data source, runs recoverJobs on a fresh
 * connection, closes it, resumes the scheduler and releases the lock.
 */
package ru.weldalix.core.server.scheduler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.core.QuartzScheduler;
import org.quartz.core.QuartzSchedulerResources;
import org.quartz.impl.StdScheduler;
import org.quartz.impl.jdbcjobstore.JobStoreSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jta.ds.SuspendableDataSource;

/**
 * Сервис для автоматического восстановления БД scheduler-а.
 */
@Component("quartzRecoveryService")
@DependsOn({
    "quartzManager", "schedulerDataSource", "quartzScheduler"
})
public class QuartzRecoveryService
{
    /**
     * Получение объекта Lock-а, который используется для контроля запуска единственного экземпляра QuartzRecoveryService
     */
    public static ReentrantLock getRecoveryLock()
    {
        // Returns the static lock held for the whole of a recovery run; it is shared by every
        // instance of this class.
        return RECOVERY_LOCK;
    }

    private static final ReentrantLock RECOVERY_LOCK = new ReentrantLock();
    private static final String RECOVERY_THREAD_PREFIX = "Scheduler-Recovery";
    private static final Logger LOG = LoggerFactory.getLogger(QuartzRecoveryService.class);

    @Inject
    @Named("schedulerDataSource")
    private SuspendableDataSource schedulerDatasource;

    @Inject
    private Scheduler scheduler;

    @Inject
    @Named("quartzManager")
    private QuartzManager manager;

    // These three are set once by initMethods during @PostConstruct and read by each recovery
    // task.
    private Method connectionMethod = null;
    private Method recover = null;
    private JobStoreSupport support = null;
    // One worker and a queue of one: at most one recovery runs and one waits, and a further
    // submission is rejected with RejectedExecutionException under the default policy.
    private ThreadPoolExecutor executor;
    
    /**
     * Функция для восстановления состояния БД quartz-а.
     */
    public void executeRecovery()
    {
        this.executor.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Waits up to five minutes for another recovery to end; on timeout or
                    // interruption this run is dropped before the lock is held, so the unlock
                    // below is never reached for it.
                    if (!RECOVERY_LOCK.tryLock(5, TimeUnit.MINUTES))
                    {
                        LOG.error("Unable to recover scheduler");
                        return;
                    }
                }
                catch( InterruptedException e)
                {
                    LOG.error("Thread interrupted", e);
                    return;
                }

                LOG.warn("Initializing scheduler recovery");
                Connection conn = null;
                try
                {
                    // Force-suspend interrupts running jobs, waits for them and suspends the data
                    // source; the data source is then resumed on its own because recoverJobs needs
                    // a connection while the scheduler stays in standby.
                    manager.suspendScheduler(true);
                    schedulerDatasource.resume();
                    conn = (Connection) connectionMethod.invoke(support);
                    // Exceptions thrown inside recoverJobs reach the catch below wrapped in
                    // InvocationTargetException.
                    recover.invoke(support, conn);
                }
                catch( SecurityException | IllegalAccessException | IllegalArgumentException
                        | InvocationTargetException e)
                {
                    LOG.error("Scheduler recovery failed", e);
                    // A return from a catch still runs the finally block, so the connection is
                    // closed and the scheduler resumed after failures above as well.
                    return;
                }
                catch( SchedulerException | InterruptedException e)
                {
                    LOG.error("Error suspending scheduler", e);
                    return;
                }
                finally
                {
                    try
                    {
                        if( null != conn )
                        {
                            conn.close();
                        }
                        manager.resumeScheduler();
                    }
                    catch( SQLException e)
                    {
                        LOG.error("Error closing connection after recovering scheduler", e);
                    }
                    catch( BeansException | SchedulerException e)
                    {
                        LOG.error("Error resuming scheduler", e);
                    }

                    // Unlocked last, after the scheduler is resumed, so a queued recovery cannot
                    // start while this one is still restarting it.
                    RECOVERY_LOCK.unlock();

                }
            }
        });
    }

    @PostConstruct
    public void init() throws IllegalArgumentException, IllegalAccessException, NoSuchMethodException,
            SecurityException
    {
        initThreadPool();
        initMethods();
    }

    private void initMethods() throws IllegalArgumentException, IllegalAccessException, NoSuchMethodException,
            SecurityException
    {
        // Assumes the scheduler is a StdScheduler. The code reads its first declared field of type
        // QuartzScheduler, then the first QuartzSchedulerResources field inside it, whose job
        // store must be a JobStoreSupport.
        StdScheduler sched = (StdScheduler) scheduler;
        QuartzScheduler quartz = null;
        for( Field f : sched.getClass().getDeclaredFields() )
        {
            if( QuartzScheduler.class.equals(f.getType()) )
            {
                f.setAccessible(true);
                quartz = (QuartzScheduler) f.get(sched);
                break;
            }
        }

        for( Field f : quartz.getClass().getDeclaredFields() )
        {
            if( QuartzSchedulerResources.class.equals(f.getType()) )
            {
                f.setAccessible(true);
                QuartzSchedulerResources resourses = (QuartzSchedulerResources) f.get(quartz);
                support = (JobStoreSupport) resourses.getJobStore();
                break;
            }
        }

        // getDeclaredMethod does not search superclasses, so the class two levels above the
        // concrete job store must itself declare both getConnection() and recoverJobs(Connection).
        Class<?> actualJobStore = support.getClass().getSuperclass().getSuperclass();
        connectionMethod = actualJobStore.getDeclaredMethod("getConnection");
        recover = actualJobStore.getDeclaredMethod("recoverJobs", Connection.class);

        connectionMethod.setAccessible(true);
        recover.setAccessible(true);
    }

    private void initThreadPool()
    {
        CustomizableThreadFactory factory = new CustomizableThreadFactory(RECOVERY_THREAD_PREFIX);
        // The 60-second keep-alive applies only to threads above the core size of one, so the
        // single worker is kept.
        this.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1),
                factory);
    }
}

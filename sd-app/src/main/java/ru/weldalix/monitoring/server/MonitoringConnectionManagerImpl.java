/*
 * Keeps one connection to the remote monitoring server open while a usage counter is above zero
 * and closes it when the counter drops to zero or below. Callers adjust the counter with addUsage.
 * A daemon thread, started when the Spring context is refreshed, calls updateConnection every
 * checkConnectionInterval milliseconds, and addUsageAndUpdate runs the same check at once on the
 * caller's thread. A one-permit semaphore serialises these checks. Each reconnect builds a fresh
 * server controller and runs connect, its hook, login and its hook, in that order.
 */
package ru.weldalix.monitoring.server;

import com.tibbo.aggregate.common.context.Context;
import com.tibbo.aggregate.common.context.ContextManager;
import com.tibbo.aggregate.common.protocol.RemoteServer;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;

@Component
public class MonitoringConnectionManagerImpl implements MonitoringConnectionManager
{
    /**
     * Default wait between connection checks, in milliseconds, that is 30 seconds.
     */
    public static final int DEFAULT_CHECK_CONNECTION_INTERVAL = 30000;

    /**
     * Loop body for controllerThread: check the connection, then wait on the condition for the
     * current interval, where signal cuts the wait short.
     */
    private class MonitoringConnectionController implements Runnable
    {
        private ReentrantLock conditionLock = new ReentrantLock();
        private Condition condition = conditionLock.newCondition();

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
        public void run()
        {
            MonitoringConnectionManagerImpl connectionManager = MonitoringConnectionManagerImpl.this;

            try
            {
                // The interrupt flag ends the loop between passes; an interrupt during await
                // surfaces as InterruptedException instead, which is logged and also ends the
                // thread.
                while (!Thread.currentThread().isInterrupted())
                {
                    connectionManager.updateConnection();

                    conditionLock.lock();
                    try
                    {
                        // The interval is reread on every pass, so a new value applies from the
                        // next wait; a timeout, a signal or a spurious wakeup all simply lead to
                        // the next check.
                        condition.await(connectionManager.getCheckConnectionInterval(), TimeUnit.MILLISECONDS);
                    }
                    finally
                    {
                        conditionLock.unlock();
                    }
                }
            }
            catch (InterruptedException e)
            {
                log.error(e.getMessage(), e);
            }
        }

        /**
         * Wakes the loop so it checks immediately and then waits with the updated interval.
         */
        void signal()
        {
            conditionLock.lock();
            try
            {
            condition.signalAll();
            }
            finally
            {
            	conditionLock.unlock();
            }
        }
    }

    private static final Logger log = LoggerFactory.getLogger(MonitoringConnectionManagerImpl.class);

    /**
     * Single permit, so the controller thread and addUsageAndUpdate callers never run connect or
     * disconnect at the same time.
     */
    Semaphore updateConnectionSemaphore = new Semaphore(1);

    /**
     * Sum of all usage increments and decrements. For example, +1 from an enabled alert rule gives
     * 1 and keeps the connection; a later -1 brings it back to 0, and the next check disconnects.
     */
    private final AtomicLong usage = new AtomicLong(0);

    MonitoringConnectionController controller = new MonitoringConnectionController();
    Thread controllerThread = new Thread(controller, MonitoringConnectionController.class.getSimpleName());

    /**
     * Volatile because the controller thread reads it while other threads set it.
     */
    private volatile int checkConnectionInterval = DEFAULT_CHECK_CONNECTION_INTERVAL;

    /**
     * Stack trace of the last failure logged in full, compared against each new failure.
     */
    private StackTraceElement[] lastStackTrace = null;

    @Inject
    SpringContext springContext;

    @Inject
    MonitoringStorageService storageService;

    /**
     * Null until the first connect, and replaced by a new instance on every reconnect.
     */
    MonitoringServerController remoteServerController;

    @Override
    public void addUsage(long value)
    {
        usage.addAndGet(value);
    }

    @Override
    public void addUsageAndUpdate(long value)
    {
        addUsage(value);
        // Blocks while another check holds the semaphore, then checks on the calling thread.
        updateConnection();
    }

    @Override
    public int getCheckConnectionInterval()
    {
        return checkConnectionInterval;
    }

    @Override
    public ContextManager<? extends Context> getContextManager()
    {
        // Needs a controller created by an earlier connect; while the field is still null, this
        // call throws NullPointerException.
        return getMonitoringServerController().getContextManager();
    }

    @Override
    public MonitoringServerController getMonitoringServerController() {
        return remoteServerController;
    }

    @Override
    public void setCheckConnectionInterval(int value)
    {
        this.checkConnectionInterval = value;
        controller.signal();
    }

    @Override
    public void updateConnection()
    {
        try
        {
            updateConnectionSemaphore.acquire();
            try
            {
                updateConnectionInt();
            }
            finally
            {
                updateConnectionSemaphore.release();
            }
        }
        catch (Exception e)
        {
            // For the same trace as last time, only the message is logged, so a server that stays
            // unreachable does not repeat an identical trace every interval.
            if (Arrays.equals(lastStackTrace, e.getStackTrace()))
                log.error(e.getMessage());
            else
            {
                lastStackTrace = e.getStackTrace();
                log.error(e.getMessage(), e);
            }
        }
    }

    @PostConstruct
    protected void init()
    {
        // The first check runs only after the application context has been refreshed.
        springContext.addApplicationListener(new ApplicationListener<ContextRefreshedEvent>()
        {
            @Override
            public void onApplicationEvent(ContextRefreshedEvent event)
            {
                // Daemon, so this thread does not keep the JVM alive at shutdown.
                controllerThread.setDaemon(true);
                controllerThread.start();
            }
        });
    }

    MonitoringServerController createServerController()
    {
        // Returns a new instance on each call when the bean is prototype-scoped, as
        // MonitoringServerControllerImpl is.
        MonitoringServerController remoteServerController =
        		springContext.getBean(MonitoringServerController.class);
        log.info("server connection created - " + springContext.getBean(RemoteServer.class));
        return remoteServerController;
    }

    private void connect() throws Exception
    {
        // Rebuilds only when there is no controller yet or the current one is not connected or not
        // logged in; a working session is left alone.
        if (remoteServerController == null
                || isDisconnectedOrLoggedOut())
        {
            // Closes the old session first; disconnect logs and swallows its own errors, so a
            // broken old connection does not stop the new one.
            disconnect();
            remoteServerController = createServerController();
            remoteServerController.connect();
            log.info("connected");
            // Each hook runs only after its step succeeded. An exception from any step leaves the
            // new controller not logged in, so the next check rebuilds it.
            remoteServerController.afterConnect();

            remoteServerController.login();
            log.info("logged in");
            remoteServerController.afterLogin();
        }
    }

    private void disconnect()
    {
        try
        {
            if (remoteServerController != null && remoteServerController.isConnected())
            {
                remoteServerController.disconnect();
                log.info("disconnected");
            }
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
        }
    }

    private boolean isDisconnectedOrLoggedOut()
    {
        return !remoteServerController.isConnected() || !remoteServerController.isLoggedIn();
    }

    private void updateConnectionInt() throws Exception
    {
        // A usage of zero or below closes any open connection.
        if (usage.get() > 0)
            connect();
        else
            disconnect();
    }
}

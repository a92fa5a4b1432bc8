/*
 * Runs mail sending in a loop on a daemon thread. Each pass waits until the deadline returned by
 * the last iteration or until signalWakeup is called, then runs the callback and stores the next
 * deadline it returns. A failed callback schedules a retry after iterationDelay ms, while an Error
 * aborts the thread's managed connections and ends the thread. The lock, condition and wakeup flag
 * are shared with the calling threads, which set exit or sleep to stop or park the loop.
 */
package ru.weldalix.core.server.mail.impl;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.jta.managed.local.ManagedConnection;

/**
 * Поток для отправки писем.
 * <dl>
 * <dt>API</dt>
 * <dd>{@link #signalWakeup()}</dd>
 * <dd>{@link #signalExit()}</dd>
 * </dl>
 */
public class MailDispatcherThread extends Thread
{

    /**
     * Starts true, together with currentWaitUntil of 0, so the first iteration runs without
     * waiting.
     */
    private volatile boolean wakeup = true;
    private volatile boolean exit = false;
    private volatile boolean sleep = false;

    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    private final static Logger _log = LoggerFactory.getLogger(MailDispatcherThread.class);

    private long currentWaitUntil = 0;

    private long iterationDelay = -1;

    private final Callable<Long> callback;

    /**
     * @param callback
     *            выполняет итерацию отправки и возвращает время следующей итерации в мс
     * @param iterationDelay
     *            задержка в мс до следующей итерации после ошибки
     */
    public MailDispatcherThread(Callable<Long> callback, long iterationDelay)
    {
        this.callback = callback;
        this.iterationDelay = iterationDelay;
        setName(getClass().getSimpleName());
        setDaemon(true);
    }

    public long getIterationDelay()
    {
        return iterationDelay;
    }

    @Override
    public void interrupt()
    {
        // exit is set before interrupting because waitForFlag swallows InterruptedException; the
        // flag is what ends the loop there.
        signalExit();
        super.interrupt();
    }

    /**
     * Возвращает признак того, находится ли Поток в режиме "спячки"
     */
    public boolean isSleep()
    {
        return sleep;
    }

    /**
     * Переводит Поток в режим "спячки"
     */
    public void putToSleep()
    {
        sleep = true;
        signalWakeup();
    }

    @Override
    public void run()
    {
        while (!isInterrupted())
        {
            waitForFlag(currentWaitUntil);
            if (exit)
                break;

            if (sleep)
            {
                try
                {
                    // Parks until interrupted. The interrupt clears sleep and ends the thread
                    // rather than resuming sending.
                    sleep(Long.MAX_VALUE);
                }
                catch (InterruptedException e)
                {
                    sleep = false;
                    return;
                }
            }

            try
            {
                currentWaitUntil = callback.call();
            }
            catch (Exception e)
            {
                // Example: with iterationDelay 30000, a failure at time 1,000,000 puts the next
                // try at 1,030,000.
                currentWaitUntil = System.currentTimeMillis() + iterationDelay;
                _log.error(e.getMessage(), e);
            }
            catch (Error e)
            {
                _log.error(e.getMessage(), e);
                ManagedConnection.abortConnectionsBoudToThread(Thread.currentThread().getId());
                throw e;
            }
        }
    }

    public void signalExit()
    {
        exit = true;
        signalWakeup();
    }

    public void signalWakeup()
    {
        lock.lock();
        try
        {
            wakeup = true;
            condition.signalAll();
        }
        finally
        {
            lock.unlock();
        }
    }

    private void waitForFlag(long waitUntil)
    {
        lock.lock();
        try
        {
            long curTime;
            while ((curTime = System.currentTimeMillis()) < waitUntil && !wakeup)
            {
                try
                {
                    // The +1 makes the timed wait end at or after the deadline rather than just
                    // before it; a deadline of Long.MAX_VALUE means waiting only for a signal.
                    condition.await(waitUntil - curTime + 1, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e)
                {
                    _log.debug(e.getMessage(), e);
                }
            }
            // Cleared under the lock, so signals that arrive before this point collapse into a
            // single iteration.
            wakeup = false;
        }
        finally
        {
            lock.unlock();
        }
    }

}

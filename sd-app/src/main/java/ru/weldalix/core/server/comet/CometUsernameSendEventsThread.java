/*
 * Daemon thread that runs a delayed send(username) for each check CometServiceImpl plans.
 * planCheckReceived puts a username with a deadline 2000 ms ahead into an unbounded FIFO queue.
 * The run loop takes entries in order, waits until each deadline, then calls the service. A user
 * planned several times gets one send call per entry.
 */
package ru.weldalix.core.server.comet;

import com.google.common.collect.Queues;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Таск, отсылающий события пользователю с таймаутом
 */
public class CometUsernameSendEventsThread extends Thread
{
    /**
     * A queued check: whose events to resend, and the earliest time to do it.
     */
    private class SendInfo
    {
        String username;

        Date sendDate;
    }

    private static final Logger LOG = LoggerFactory.getLogger(CometUsernameSendEventsThread.class);

    /**
     * Unbounded and thread-safe, so planCheckReceived never blocks the sending thread.
     */
    private BlockingQueue<SendInfo> queue = Queues.newLinkedBlockingQueue();

    private Lock lock = new ReentrantLock();

    /**
     * Nothing signals this condition, so awaitUntil in freeTime returns only when the deadline
     * passes or the thread is interrupted.
     */
    private Condition condition = lock.newCondition();

    private CometService service;

    CometUsernameSendEventsThread(CometService service)
    {
        super("comet-username-send-events-thread");
        // A daemon thread, so this endless loop does not keep the JVM alive.
        this.setDaemon(true);
        this.service = service;
    }

    @Override
    public void run()
    {
        // The loop never exits; an interrupt is logged and waiting goes on with the next entry.
        while(true)
        {
            try
            {
                runOneStep();
            }
            catch(InterruptedException e)
            {
                LOG.warn("Comet username send events thread interrupted", e);
            }
        }
    }

    /**
     * Планирует проверку доставки событий, после истечения таймаута
     *
     * @param username пользователь по которому идет проверка
     */
    void planCheckReceived(String username)
    {
        SendInfo info = new SendInfo();
        info.username = username;
        // проверяем доставку событий через две секунды
        info.sendDate = new Date(System.currentTimeMillis() + 2000);
        queue.add(info);
    }

    private void freeTime(Date checkDate) throws InterruptedException
    {
        lock.lock();
        try
        {
            condition.awaitUntil(checkDate);
        }
        finally
        {
            lock.unlock();
        }
    }

    private void runOneStep() throws InterruptedException
    {
        // Blocks until an entry is queued.
        SendInfo info = queue.take();
        // Each deadline is enqueue time plus 2000 ms, so FIFO order waits in about deadline order.
        // A deadline that has already passed returns at once.
        freeTime(info.sendDate); // ждем время
        // This re-enters CometServiceImpl.send(username), which takes the user's lock and sends
        // every event that is due again.
        service.send(info.username); // проверка непринятых событий
    }
}

/*
 * Answers each registered connection with an empty response once 60 s have passed since it was
 * added, unless it was answered or removed earlier. The registry calls add for every new
 * connection and removeAll when it removes one. The thread takes entries in FIFO order and waits
 * until each deadline in turn. Because every deadline is the add time plus the same 60 s, queue
 * order follows deadline order: entries added at t=0 s and t=10 s fire at 60 s and 70 s.
 */
package ru.weldalix.core.server.comet.connections;

import com.google.common.collect.Lists;
import com.google.common.collect.Queues;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Поток, контролирующий таймаут всех запросов
 */
class ConnectionsTimeoutThread extends Thread
{
    private class ConnectionInfo
    {
        CometConnection connection;
        Date timeout;

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            ConnectionInfo other = (ConnectionInfo)obj;

            // Only the connection is compared, not the deadline, so one probe in removeAll matches
            // every queued entry for that connection.
            return ObjectUtils.equals(connection, other.connection);
        }

        @Override
        public int hashCode()
        {
            return ObjectUtils.hashCode(connection);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(ConnectionsTimeoutThread.class);

    private BlockingQueue<ConnectionInfo> queue = Queues.newLinkedBlockingQueue();
    private Lock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();
    private ConnectionsRegistryImpl registry;

    ConnectionsTimeoutThread(ConnectionsRegistryImpl registry)
    {
        super("comet-connections-timeout-thread");
        // As a daemon, the endless loop does not keep the JVM alive at shutdown.
        setDaemon(true);
        this.registry = registry;
    }

    /**
     * Бесконечно обрабатывает очередь соединений; прерывание потока не останавливает цикл.
     */
    @Override
    public void run()
    {
        while (true)
        {
            try
            {
                runOneStep();
            }
            catch (InterruptedException e)
            {
                // After an interrupt, the entry that was being waited on is dropped, and the loop
                // goes on with the next one.
                LOG.warn("Comet connections timeout thread interrupted", e);
            }
        }
    }

    /**
     * Добавляем соединение с таймаутом 60 секунд
     */
    void add(CometConnection connection)
    {
        ConnectionInfo info = new ConnectionInfo();
        info.connection = connection;
        info.timeout = new Date(System.currentTimeMillis() + 60000L);
        
        queue.add(info);
    }

    boolean removeAll(CometConnection connection)
    {
        ConnectionInfo ci = new ConnectionInfo();
        ci.connection = connection;
        // Entries the thread has already taken are not in the queue any more; for those, only the
        // later isAlive check prevents a send.
        return queue.removeAll(Lists.newArrayList(ci));
    }

    private void freeTime(Date checkDate) throws InterruptedException
    {
        lock.lock();
        try
        {
            // Nothing in this class signals the condition, so the wait ends at the deadline, or
            // immediately if the deadline has already passed.
            condition.awaitUntil(checkDate);
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Берет очередное соединение, ждет наступления его таймаута и,
     * если соединение еще в реестре, отправляет по нему пустой ответ
     * <p>
     * @throws InterruptedException
     */
    private void runOneStep() throws InterruptedException
    {
        ConnectionInfo info = queue.take();
        freeTime(info.timeout);
        if (registry.isAlive(info.connection))
        {
            // A wait time of -1 goes to the client. Send returns false for a connection that is
            // already completed, so an answered connection is skipped without logging.
            boolean sended = info.connection.send(CometConnection.EMPTY_EVENTS, -1);
            if (sended)
            {
                if(LOG.isDebugEnabled())
                    LOG.debug("Connection " + info.connection.uuid() + " refresh by timeout ");
            }
        }
    }
}

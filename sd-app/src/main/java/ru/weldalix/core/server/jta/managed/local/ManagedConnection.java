/*
 * Each instance wraps one JDBC connection. The constructor decides once whether that connection is
 * bound to the data source's current active transaction. Binding records the connection in
 * CONNECTION_BY_TX, registers a ClosingSynchronization and adds it to the creating thread's set in
 * CONNECTIONS_BY_THREAD. While bound, close() through the proxy does nothing. The static close
 * removes a connection from its thread's set and closes it, and abortConnectionsBoudToThread
 * aborts all of a thread's remaining bound connections. equals and hashCode use proxy identity;
 * all other calls go to the real connection.
 */
package ru.weldalix.core.server.jta.managed.local;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;

/**
 * Обработчик прокси соединения {@link ManagedDataSource}. Соединение, открытое в активной транзакции,
 * привязывается к ней: до завершения транзакции close() не закрывает его, а закрывает
 * {@link ClosingSynchronization}. Соединения, привязанные к транзакциям, учитываются по потокам,
 * чтобы их можно было прервать при аварийном завершении потока.
 */
public class ManagedConnection implements InvocationHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(ManagedConnection.class);

    /**
     * Соединения, привязанные к транзакциям
     */
    static final Map<Transaction, Connection> CONNECTION_BY_TX = Collections
            .synchronizedMap(new WeakHashMap<Transaction, Connection>());

    /**
     * Привязанные к транзакциям соединения по идентификаторам потоков
     */
    private static final Map<Long, Set<Connection>> CONNECTIONS_BY_THREAD = new HashMap<>();

    /**
     * Runs the abort work on the calling thread, so it happens synchronously inside
     * abortConnectionsBoudToThread.
     */
    private static final Executor DIRECT_EXECUTOR = new Executor()
    {
        @Override
        public void execute(Runnable command)
        {
            command.run();
        }
    };

    /**
     * Прервать соединения, привязанные к транзакциям потока
     */
    public static void abortConnectionsBoudToThread(long threadId)
    {
        Set<Connection> connections;
        synchronized (CONNECTIONS_BY_THREAD)
        {
            // The whole set is removed under the lock and aborted outside it, so slow aborts do
            // not block bind or close on other threads.
            connections = CONNECTIONS_BY_THREAD.remove(threadId);
        }
        if (connections == null)
        {
            return;
        }
        for (Connection connection : connections)
        {
            try
            {
                connection.abort(DIRECT_EXECUTOR);
            }
            catch (SQLException | RuntimeException | AbstractMethodError e)
            {
                LOG.debug(e.getMessage(), e);
                closeQuietly(connection);
            }
        }
    }

    /**
     * Закрыть соединение, привязанное к транзакции потока threadId
     */
    public static void close(Connection connection, long threadId)
    {
        // A null connection is ignored.
        if (connection == null)
        {
            return;
        }
        synchronized (CONNECTIONS_BY_THREAD)
        {
            Set<Connection> connections = CONNECTIONS_BY_THREAD.get(threadId);
            if (connections != null)
            {
                connections.remove(connection);
                // Empty sets are removed, so a thread with no bound connections has no entry left
                // in the map.
                if (connections.isEmpty())
                {
                    CONNECTIONS_BY_THREAD.remove(threadId);
                }
            }
        }
        // The connection is closed even if it was not found in the thread's set.
        closeQuietly(connection);
    }

    /**
     * @return true, если транзакция есть и активна
     */
    public static boolean isActiveTransaction(Transaction transaction)
    {
        try
        {
            // Only STATUS_ACTIVE counts. A transaction marked for rollback or in completion is
            // treated as absent, so connections opened then are not bound.
            return transaction != null && transaction.getStatus() == Status.STATUS_ACTIVE;
        }
        catch (SystemException e)
        {
            throw new FxException(e.getMessage(), e);
        }
    }

    private static void closeQuietly(Connection connection)
    {
        try
        {
            // Already closed connections are skipped, and a SQLException is only logged at debug
            // level.
            if (!connection.isClosed())
            {
                connection.close();
            }
        }
        catch (SQLException e)
        {
            LOG.debug(e.getMessage(), e);
        }
    }

    private final Connection connection;

    /**
     * Привязано ли соединение к транзакции
     */
    private final boolean bound;

    public ManagedConnection(Connection connection, ManagedDataSource dataSource)
    {
        this.connection = connection;
        // Bound status is fixed at construction and never changes for this proxy.
        this.bound = bind(connection, dataSource);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        // Only the no-argument close() is intercepted. A bound connection stays open for the rest
        // of its transaction, and null is returned because close is void.
        if ("close".equals(method.getName()) && (args == null || args.length == 0))
        {
            if (!bound)
            {
                connection.close();
            }
            return null;
        }
        if ("equals".equals(method.getName()) && args != null && args.length == 1)
        {
            // Equality is proxy identity, consistent with the hashCode below. Two proxies over the
            // same connection are therefore not equal.
            return proxy == args[0];
        }
        if ("hashCode".equals(method.getName()) && (args == null || args.length == 0))
        {
            return System.identityHashCode(proxy);
        }
        try
        {
            return method.invoke(connection, args);
        }
        catch (InvocationTargetException e)
        {
            // The target's own exception, usually a SQLException, is rethrown instead of the
            // reflection wrapper.
            throw e.getCause();
        }
    }

    private static boolean bind(Connection connection, ManagedDataSource dataSource)
    {
        try
        {
            Transaction transaction = dataSource.getCurrentTransaction();
            if (!isActiveTransaction(transaction))
            {
                return false;
            }
            synchronized (CONNECTION_BY_TX)
            {
                // A transaction keeps at most one connection. If a different connection is already
                // bound, this one is unbound and its close() really closes it. For example, a
                // second, distinct physical connection opened in the same transaction gets bound =
                // false.
                Connection current = CONNECTION_BY_TX.get(transaction);
                if (current != null)
                {
                    return current == connection;
                }
                // The thread id is captured so the synchronization and
                // abortConnectionsBoudToThread can later find this thread's set.
                long threadId = Thread.currentThread().getId();
                // The synchronization is registered before any map is updated. If registration
                // throws RollbackException, nothing is recorded and an FxException is thrown.
                transaction.registerSynchronization(new ClosingSynchronization(connection, transaction, threadId));
                CONNECTION_BY_TX.put(transaction, connection);
                // The lock on CONNECTIONS_BY_THREAD is taken while CONNECTION_BY_TX is held; any
                // code needing both locks has to keep this order.
                synchronized (CONNECTIONS_BY_THREAD)
                {
                    Set<Connection> connections = CONNECTIONS_BY_THREAD.get(threadId);
                    if (connections == null)
                    {
                        connections = new HashSet<>();
                        CONNECTIONS_BY_THREAD.put(threadId, connections);
                    }
                    connections.add(connection);
                }
                return true;
            }
        }
        catch (SystemException | RollbackException e)
        {
            throw new FxException(e.getMessage(), e);
        }
    }
}

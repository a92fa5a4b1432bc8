/*
 * Wraps a DataSource so that connections join the current JTA transaction. getConnection first
 * reuses a connection recorded for an active transaction in ManagedConnection's shared map, and
 * otherwise asks the delegate. Either way it returns a proxy whose handler is a ManagedConnection
 * tied to this data source. The remaining DataSource methods pass straight to the delegate.
 */
package ru.weldalix.core.server.jta.managed.local;

import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.DataSource;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.lang.reflect.MethodUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;

public class ManagedDataSource implements TransactionalDataSource
{
    private static final Logger LOG = LoggerFactory.getLogger(ManagedDataSource.class);
    /**
     * Interface list for the proxy. Only java.sql.Connection is implemented, so callers cannot
     * cast the result to a vendor type.
     */
    private static final Class<?> CONNECTION_CLASS[] = new Class<?>[] { Connection.class };
    protected final DataSource delegate;

    protected final TransactionManager transactionManager;

    public ManagedDataSource(DataSource ds, TransactionManager txMgr)
    {
        delegate = ds;
        transactionManager = txMgr;
    }

    public void close() throws SQLException
    {
        try
        {
            // Called by reflection because DataSource declares no close method. If the delegate
            // lacks one, the exception is only logged at debug level.
            MethodUtils.invokeMethod(delegate, "close", new Object[] {});
        }
        catch (final Exception e)
        {
            LOG.debug(e.getMessage(), e);
        }
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        // Reuses the connection bound to the current active transaction, so calls within one
        // transaction share a physical connection.
        Connection connection = returnConnectionUnderTransaction();

        if (null == connection)
            connection = delegate.getConnection();
        return managed(connection);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException
    {
        Connection connection = returnConnectionUnderTransaction();

        // The credentials are ignored when a transaction-bound connection is found; they apply
        // only to a fresh delegate connection.
        if (null == connection)
            connection = delegate.getConnection(username, password);
        return managed(connection);
    }

    public DataSource getDelegate()
    {
        return delegate;
    }

    @Override
    public int getLoginTimeout() throws SQLException
    {
        return delegate.getLoginTimeout();
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException
    {
        return delegate.getLogWriter();
    }

    @Override
    public Connection getNonTransactionalConnection() throws SQLException
    {
        // Returns the delegate's connection unwrapped, with no transaction lookup and no
        // ManagedConnection handler.
        return delegate.getConnection();
    }

    @Override
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        return delegate.getParentLogger();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return delegate.isWrapperFor(iface);
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException
    {
        delegate.setLoginTimeout(seconds);
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException
    {
        delegate.setLogWriter(out);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return delegate.unwrap(iface);
    }

    Transaction getCurrentTransaction() throws SystemException
    {
        return transactionManager.getTransaction();
    }

    private Connection managed(Connection connection)
    {
        return (Connection) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), CONNECTION_CLASS,
                new ManagedConnection(connection, this));
    }

    private Connection returnConnectionUnderTransaction()
    {
        try
        {
            Transaction transaction = transactionManager.getTransaction();

            // A missing or inactive transaction yields null, so the caller opens a new delegate
            // connection. A SystemException is rethrown unchecked as FxException.
            return ManagedConnection.isActiveTransaction(transaction)
                    ? ManagedConnection.CONNECTION_BY_TX.get(transaction) : null;
        }
        catch (SystemException e)
        {
            throw new FxException(e.getMessage(), e);
        }
    }
}

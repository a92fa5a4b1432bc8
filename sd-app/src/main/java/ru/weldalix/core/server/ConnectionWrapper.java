/*
 * JDBC Connection decorator that forwards every call of the interface unchanged to one wrapped
 * connection, so a subclass can override just the calls it needs to intercept. The wrapper holds
 * no state beyond that reference; transactions, statements, savepoints and settings all live on
 * the wrapped connection. Results are returned as the wrapped connection produced them, not
 * wrapped in turn.
 */
package ru.weldalix.core.server;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Обёртка соединения с БД: все вызовы передаются обёрнутому соединению. Наследники переопределяют
 * нужные методы.
 */
public class ConnectionWrapper implements Connection
{
    /**
     * The delegate for every method; protected and final so subclasses can call it directly but
     * cannot swap it after construction.
     */
    protected final Connection connection;

    /**
     * No null check is made here; a null connection makes the first forwarded call throw
     * NullPointerException.
     */
    public ConnectionWrapper(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * @return обёрнутое соединение
     */
    public Connection getWrappedConnection()
    {
        // Gives callers direct access to the delegate, bypassing any behaviour a subclass adds in
        // its overrides.
        return connection;
    }

    @Override
    public Statement createStatement() throws SQLException
    {
        // Statements come from the wrapped connection, so by the JDBC contract their
        // getConnection() reports that connection rather than this wrapper.
        return connection.createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String arg0) throws SQLException
    {
        return connection.prepareStatement(arg0);
    }

    @Override
    public CallableStatement prepareCall(String arg0) throws SQLException
    {
        return connection.prepareCall(arg0);
    }

    @Override
    public String nativeSQL(String arg0) throws SQLException
    {
        return connection.nativeSQL(arg0);
    }

    @Override
    public void setAutoCommit(boolean arg0) throws SQLException
    {
        // Auto-commit, commit and rollback all act on the single transaction of the wrapped
        // connection; overriding only one of them leaves the others going straight to it.
        connection.setAutoCommit(arg0);
    }

    @Override
    public boolean getAutoCommit() throws SQLException
    {
        return connection.getAutoCommit();
    }

    @Override
    public void commit() throws SQLException
    {
        connection.commit();
    }

    @Override
    public void rollback() throws SQLException
    {
        connection.rollback();
    }

    @Override
    public void close() throws SQLException
    {
        // Closing the wrapper closes the wrapped connection; isClosed then reports the wrapped
        // connection's state, since the wrapper keeps no closed flag of its own.
        connection.close();
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return connection.isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        return connection.getMetaData();
    }

    @Override
    public void setReadOnly(boolean arg0) throws SQLException
    {
        connection.setReadOnly(arg0);
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        return connection.isReadOnly();
    }

    @Override
    public void setCatalog(String arg0) throws SQLException
    {
        connection.setCatalog(arg0);
    }

    @Override
    public String getCatalog() throws SQLException
    {
        return connection.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int arg0) throws SQLException
    {
        // The int is passed as received, so it must be one of the Connection.TRANSACTION_*
        // constants the driver accepts.
        connection.setTransactionIsolation(arg0);
    }

    @Override
    public int getTransactionIsolation() throws SQLException
    {
        return connection.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        return connection.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        connection.clearWarnings();
    }

    /**
     * The two ints are result set type and concurrency, in that order, as in the interface; the
     * three-int overloads add holdability last.
     */
    @Override
    public Statement createStatement(int arg0, int arg1) throws SQLException
    {
        return connection.createStatement(arg0, arg1);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException
    {
        return connection.prepareStatement(arg0, arg1, arg2);
    }

    @Override
    public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException
    {
        return connection.prepareCall(arg0, arg1, arg2);
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        return connection.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException
    {
        // The map is handed to the driver as given.
        connection.setTypeMap(arg0);
    }

    @Override
    public void setHoldability(int arg0) throws SQLException
    {
        connection.setHoldability(arg0);
    }

    @Override
    public int getHoldability() throws SQLException
    {
        return connection.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException
    {
        // Savepoints are created by the wrapped connection, and rollback(Savepoint) and
        // releaseSavepoint expect those same objects back.
        return connection.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String arg0) throws SQLException
    {
        return connection.setSavepoint(arg0);
    }

    @Override
    public void rollback(Savepoint arg0) throws SQLException
    {
        connection.rollback(arg0);
    }

    @Override
    public void releaseSavepoint(Savepoint arg0) throws SQLException
    {
        connection.releaseSavepoint(arg0);
    }

    @Override
    public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException
    {
        return connection.createStatement(arg0, arg1, arg2);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException
    {
        return connection.prepareStatement(arg0, arg1, arg2, arg3);
    }

    @Override
    public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException
    {
        return connection.prepareCall(arg0, arg1, arg2, arg3);
    }

    /**
     * Overloads with an int, int[] or String[] second argument request generated keys: a flag,
     * column indexes or column names respectively.
     */
    @Override
    public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException
    {
        return connection.prepareStatement(arg0, arg1);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException
    {
        return connection.prepareStatement(arg0, arg1);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException
    {
        return connection.prepareStatement(arg0, arg1);
    }

    @Override
    public Clob createClob() throws SQLException
    {
        return connection.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException
    {
        return connection.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException
    {
        return connection.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        return connection.createSQLXML();
    }

    @Override
    public boolean isValid(int arg0) throws SQLException
    {
        // The argument is a timeout in seconds; validity is that of the wrapped connection.
        return connection.isValid(arg0);
    }

    @Override
    public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException
    {
        // Client-info setters narrow the declared exception to SQLClientInfoException, matching
        // the interface.
        connection.setClientInfo(arg0, arg1);
    }

    @Override
    public void setClientInfo(Properties arg0) throws SQLClientInfoException
    {
        connection.setClientInfo(arg0);
    }

    @Override
    public String getClientInfo(String arg0) throws SQLException
    {
        return connection.getClientInfo(arg0);
    }

    @Override
    public Properties getClientInfo() throws SQLException
    {
        return connection.getClientInfo();
    }

    @Override
    public Array createArrayOf(String arg0, Object[] arg1) throws SQLException
    {
        return connection.createArrayOf(arg0, arg1);
    }

    @Override
    public Struct createStruct(String arg0, Object[] arg1) throws SQLException
    {
        return connection.createStruct(arg0, arg1);
    }

    @Override
    public void setSchema(String arg0) throws SQLException
    {
        connection.setSchema(arg0);
    }

    @Override
    public String getSchema() throws SQLException
    {
        return connection.getSchema();
    }

    @Override
    public void abort(Executor arg0) throws SQLException
    {
        // Abort terminates the wrapped connection using the given executor; no wrapper-side
        // cleanup runs.
        connection.abort(arg0);
    }

    @Override
    public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException
    {
        // Network timeout is in milliseconds and applies to the wrapped connection.
        connection.setNetworkTimeout(arg0, arg1);
    }

    @Override
    public int getNetworkTimeout() throws SQLException
    {
        return connection.getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(Class<T> arg0) throws SQLException
    {
        // Unwrapping is answered wholly by the wrapped connection, so this wrapper and its
        // subclasses are not themselves checked against the requested interface;
        // getWrappedConnection reaches the delegate directly.
        return connection.unwrap(arg0);
    }

    @Override
    public boolean isWrapperFor(Class<?> arg0) throws SQLException
    {
        // Same delegation as unwrap: the answer reflects the wrapped connection's types only.
        return connection.isWrapperFor(arg0);
    }
}

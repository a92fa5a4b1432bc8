/*
 * Wraps a JDBC connection so that every call is forwarded to the delegate connection and logged to
 * a SqlLogger. Any SQLException from the delegate is reported to the logger and then rethrown
 * unchanged. Successful abort, commit and both rollbacks are also reported as method returns.
 * Every statement created here is returned as a dynamic proxy whose StatementHandler runs each
 * call on the real statement and, after an execute or addBatch call returns, passes its SQL text
 * to the logger. For prepared and callable statements the SQL is captured when the statement is
 * prepared and kept in the handler, so later calls that take no string can still report it. The
 * only state is the delegate and the one logger given to the constructor, both shared with every
 * statement proxy made here.
 */
package ru.weldalix.migration.server.jdbclogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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

import ru.weldalix.migration.server.jdbclogger.DataSourceWrapper.SqlLogger;

/**
 * Обертка над {@link Connection}: выполняемые через нее запросы (кроме select) и завершение транзакций
 * пишутся в журнал миграций
 */
public class WrapperedConnection implements Connection, Wrapper
{
    /**
     * Префикс записей журнала о вызовах соединения
     */
    private static final String CLASS_TYPE = "Connection";

    /**
     * Запросы, выполняемые через обернутые соединением выражения, передаются в журнал
     */
    private class StatementHandler implements InvocationHandler
    {
        /**
         * Real driver statement that each proxied call is invoked on through reflection.
         */
        private final Statement statement;
        /** Текст подготовленного запроса; null - для простых выражений */
        private final String preparedSql;

        StatementHandler(Statement statement, String preparedSql)
        {
            this.statement = statement;
            this.preparedSql = preparedSql;
        }

        /**
         * Runs every method of the proxied statement, including close and setters. Only successful
         * execute and addBatch calls are logged, and only SQLException failures are reported.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            // The SQL attributed to a call is its first argument when that is a String, otherwise
            // the text captured at prepare time. Example: executeUpdate("delete from t") yields
            // "delete from t". A parameterless execute() on a prepared statement yields
            // preparedSql. Any other method whose first argument is a String, such as
            // setCursorName("c"), would have "c" used as the SQL text in a failure report.
            String sql = args != null && args.length > 0 && args[0] instanceof String ? (String)args[0] : preparedSql;
            try
            {
                // The call runs before anything is logged, so only calls that returned normally
                // reach sqlLogger.sqlOccurred. A failing execute is reported through the catch
                // below instead.
                Object result = method.invoke(statement, args);
                // Matches execute, executeQuery, executeUpdate and any other name starting with
                // "execute", plus addBatch, but not executeBatch. Queued statements are therefore
                // logged one by one as they are added. Example: addBatch("insert a"),
                // addBatch("insert b"), executeBatch() gives two log entries. A prepared
                // statement's addBatch() logs preparedSql each time.
                if ((name.startsWith("execute") && !"executeBatch".equals(name)) || "addBatch".equals(name))
                {
                    sqlLogger.sqlOccurred(sql);
                }
                return result;
            }
            catch (InvocationTargetException e)
            {
                // Method.invoke wraps whatever the statement threw. Only SQLException causes are
                // reported; runtime exceptions and errors pass through with no report.
                if (e.getCause() instanceof SQLException)
                {
                    // The label is a template with a %s placeholder, e.g. "executeUpdate(%s)",
                    // sent together with the SQL text.
                    reportException(name + "(%s)", (SQLException)e.getCause(), sql);
                }
                // Rethrowing the cause lets the caller see the driver's own exception. A checked
                // InvocationTargetException thrown out of a proxy would otherwise be wrapped by
                // the Proxy machinery in UndeclaredThrowableException.
                throw e.getCause();
            }
        }
    }

    /** Соединение, которому делегируются вызовы */
    private final Connection delegate;

    /**
     * Target of all reports from this connection and from every statement proxy it creates.
     */
    private final SqlLogger sqlLogger;

    /**
     * Both arguments are used as given; every wrapped method dereferences them, so neither may be
     * null.
     */
    public WrapperedConnection(Connection connection, SqlLogger sqlLogger)
    {
        this.delegate = connection;
        this.sqlLogger = sqlLogger;
    }

    /**
     * One of the four calls reported on success through methodReturned, together with commit and
     * the two rollbacks. Other methods write to the log only on failure.
     */
    @Override
    public void abort(Executor executor) throws SQLException
    {
        try
        {
            delegate.abort(executor);
            // Reported only after the delegate returns, so a failed abort produces only the
            // exception report.
            sqlLogger.methodReturned(this, JdbcLoggerConstants.ABORT);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.ABORT, e, null);
            throw e;
        }
    }

    /**
     * Like most pass-through methods below, a failure is reported under a fixed label with no SQL
     * and rethrown unchanged, and success leaves no log entry.
     */
    @Override
    public void clearWarnings() throws SQLException
    {
        try
        {
            delegate.clearWarnings();
        }
        catch (SQLException e)
        {
            reportException("clearWarnings()", e, null);
            throw e;
        }
    }

    /**
     * Closes only the delegate and writes nothing on success. Statement proxies made earlier keep
     * their references to the driver statements.
     */
    @Override
    public void close() throws SQLException
    {
        try
        {
            delegate.close();
        }
        catch (SQLException e)
        {
            reportException("close()", e, null);
            throw e;
        }
    }

    /**
     * The commit is logged only after the delegate has committed, so the journal records commits
     * that took effect; a failed commit gets only the exception report.
     */
    @Override
    public void commit() throws SQLException
    {
        try
        {
            delegate.commit();
            sqlLogger.methodReturned(this, JdbcLoggerConstants.COMMIT);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.COMMIT, e, null);
            throw e;
        }
    }

    /**
     * The fixed label carries no arguments, so typeName is not recorded when creation fails; the
     * same applies to the other create methods.
     */
    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        try
        {
            return delegate.createArrayOf(typeName, elements);
        }
        catch (SQLException e)
        {
            reportException("createArrayOf()", e, null);
            throw e;
        }
    }

    @Override
    public Blob createBlob() throws SQLException
    {
        try
        {
            return delegate.createBlob();
        }
        catch (SQLException e)
        {
            reportException("createBlob()", e, null);
            throw e;
        }
    }

    @Override
    public Clob createClob() throws SQLException
    {
        try
        {
            return delegate.createClob();
        }
        catch (SQLException e)
        {
            reportException("createClob()", e, null);
            throw e;
        }
    }

    @Override
    public NClob createNClob() throws SQLException
    {
        try
        {
            return delegate.createNClob();
        }
        catch (SQLException e)
        {
            reportException("createNClob()", e, null);
            throw e;
        }
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        try
        {
            return delegate.createSQLXML();
        }
        catch (SQLException e)
        {
            reportException("createSQLXML()", e, null);
            throw e;
        }
    }

    /**
     * A plain statement gets a handler with no captured SQL, so its reports rely on the string
     * passed to each execute or addBatch call.
     */
    @Override
    public Statement createStatement() throws SQLException
    {
        try
        {
            return wrapStatement(delegate.createStatement());
        }
        catch (SQLException e)
        {
            reportException("createStatement()", e, null);
            throw e;
        }
    }

    /**
     * All three createStatement overloads report under the same label, so a failure report does
     * not show which overload or options were used.
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.createStatement(resultSetType, resultSetConcurrency));
        }
        catch (SQLException e)
        {
            reportException("createStatement()", e, null);
            throw e;
        }
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
        }
        catch (SQLException e)
        {
            reportException("createStatement()", e, null);
            throw e;
        }
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        try
        {
            return delegate.createStruct(typeName, attributes);
        }
        catch (SQLException e)
        {
            reportException("createStruct()", e, null);
            throw e;
        }
    }

    /**
     * Getters from here on return the delegate's answer as is. Returned objects such as
     * DatabaseMetaData are not wrapped.
     */
    @Override
    public boolean getAutoCommit() throws SQLException
    {
        try
        {
            return delegate.getAutoCommit();
        }
        catch (SQLException e)
        {
            reportException("getAutoCommit()", e, null);
            throw e;
        }
    }

    @Override
    public String getCatalog() throws SQLException
    {
        try
        {
            return delegate.getCatalog();
        }
        catch (SQLException e)
        {
            reportException("getCatalog()", e, null);
            throw e;
        }
    }

    @Override
    public Properties getClientInfo() throws SQLException
    {
        try
        {
            return delegate.getClientInfo();
        }
        catch (SQLException e)
        {
            reportException("getClientInfo()", e, null);
            throw e;
        }
    }

    /**
     * Shares its label with the no-argument overload; the requested name is not recorded.
     */
    @Override
    public String getClientInfo(String name) throws SQLException
    {
        try
        {
            return delegate.getClientInfo(name);
        }
        catch (SQLException e)
        {
            reportException("getClientInfo()", e, null);
            throw e;
        }
    }

    @Override
    public int getHoldability() throws SQLException
    {
        try
        {
            return delegate.getHoldability();
        }
        catch (SQLException e)
        {
            reportException("getHoldability()", e, null);
            throw e;
        }
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        try
        {
            return delegate.getMetaData();
        }
        catch (SQLException e)
        {
            reportException("getMetaData()", e, null);
            throw e;
        }
    }

    @Override
    public int getNetworkTimeout() throws SQLException
    {
        try
        {
            return delegate.getNetworkTimeout();
        }
        catch (SQLException e)
        {
            reportException("getNetworkTimeout()", e, null);
            throw e;
        }
    }

    @Override
    public String getSchema() throws SQLException
    {
        try
        {
            return delegate.getSchema();
        }
        catch (SQLException e)
        {
            reportException("getSchema()", e, null);
            throw e;
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException
    {
        try
        {
            return delegate.getTransactionIsolation();
        }
        catch (SQLException e)
        {
            reportException("getTransactionIsolation()", e, null);
            throw e;
        }
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        try
        {
            return delegate.getTypeMap();
        }
        catch (SQLException e)
        {
            reportException("getTypeMap()", e, null);
            throw e;
        }
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        try
        {
            return delegate.getWarnings();
        }
        catch (SQLException e)
        {
            reportException("getWarnings()", e, null);
            throw e;
        }
    }

    /**
     * Failures while asking for the closed state are reported too; no report is made when it
     * simply returns true.
     */
    @Override
    public boolean isClosed() throws SQLException
    {
        try
        {
            return delegate.isClosed();
        }
        catch (SQLException e)
        {
            reportException("isClosed()", e, null);
            throw e;
        }
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        try
        {
            return delegate.isReadOnly();
        }
        catch (SQLException e)
        {
            reportException("isReadOnly()", e, null);
            throw e;
        }
    }

    @Override
    public boolean isValid(int timeout) throws SQLException
    {
        try
        {
            return delegate.isValid(timeout);
        }
        catch (SQLException e)
        {
            reportException("isValid()", e, null);
            throw e;
        }
    }

    /**
     * Answered only by the delegate; this wrapper's own type is not considered.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        try
        {
            return delegate.isWrapperFor(iface);
        }
        catch (SQLException e)
        {
            reportException("isWrapperFor()", e, null);
            throw e;
        }
    }

    /**
     * Unlike most getters, the failure report includes the SQL being translated.
     */
    @Override
    public String nativeSQL(String sql) throws SQLException
    {
        try
        {
            return delegate.nativeSQL(sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.NATIVE_SQL, e, sql);
            throw e;
        }
    }

    /**
     * The SQL is kept in the statement's handler so that later parameterless executes can be
     * attributed to it. All three prepareCall overloads share one label.
     */
    @Override
    public CallableStatement prepareCall(String sql) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareCall(sql), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_CALL, e, sql);
            throw e;
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareCall(sql, resultSetType, resultSetConcurrency), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_CALL, e, sql);
            throw e;
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_CALL, e, sql);
            throw e;
        }
    }

    /**
     * All six prepareStatement overloads wrap the result with its SQL and share one failure label.
     * Generated-key and column options are not recorded.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareStatement(sql), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_STATEMENT, e, sql);
            throw e;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareStatement(sql, autoGeneratedKeys), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_STATEMENT, e, sql);
            throw e;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareStatement(sql, resultSetType, resultSetConcurrency), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_STATEMENT, e, sql);
            throw e;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_STATEMENT, e, sql);
            throw e;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareStatement(sql, columnIndexes), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_STATEMENT, e, sql);
            throw e;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        try
        {
            return wrapStatement(delegate.prepareStatement(sql, columnNames), sql);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.PREPARE_STATEMENT, e, sql);
            throw e;
        }
    }

    /**
     * Unlike rollback, releasing a savepoint is not logged on success.
     */
    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        try
        {
            delegate.releaseSavepoint(savepoint);
        }
        catch (SQLException e)
        {
            reportException("releaseSavepoint()", e, null);
            throw e;
        }
    }

    /**
     * Logged after the delegate has rolled back, mirroring commit.
     */
    @Override
    public void rollback() throws SQLException
    {
        try
        {
            delegate.rollback();
            sqlLogger.methodReturned(this, JdbcLoggerConstants.ROLLBACK);
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.ROLLBACK, e, null);
            throw e;
        }
    }

    /**
     * Both success and failure messages are the constant followed by the savepoint's toString text
     * and ")". A null savepoint therefore appears as "null".
     */
    @Override
    public void rollback(Savepoint savepoint) throws SQLException
    {
        try
        {
            delegate.rollback(savepoint);
            sqlLogger.methodReturned(this, JdbcLoggerConstants.ROLLBACK_SAFEPOINT + savepoint + ")");
        }
        catch (SQLException e)
        {
            reportException(JdbcLoggerConstants.ROLLBACK_SAFEPOINT + savepoint + ")", e, null);
            throw e;
        }
    }

    /**
     * Logged only on failure. With auto-commit on, the driver commits by itself and no commit()
     * call reaches this wrapper, so no commit entries appear.
     */
    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        try
        {
            delegate.setAutoCommit(autoCommit);
        }
        catch (SQLException e)
        {
            reportException("setAutoCommit()", e, null);
            throw e;
        }
    }

    @Override
    public void setCatalog(String catalog) throws SQLException
    {
        try
        {
            delegate.setCatalog(catalog);
        }
        catch (SQLException e)
        {
            reportException("setCatalog()", e, null);
            throw e;
        }
    }

    @Override
    public void setHoldability(int holdability) throws SQLException
    {
        try
        {
            delegate.setHoldability(holdability);
        }
        catch (SQLException e)
        {
            reportException("setHoldability()", e, null);
            throw e;
        }
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        try
        {
            delegate.setNetworkTimeout(executor, milliseconds);
        }
        catch (SQLException e)
        {
            reportException("setNetworkTimeout()", e, null);
            throw e;
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException
    {
        try
        {
            delegate.setReadOnly(readOnly);
        }
        catch (SQLException e)
        {
            reportException("setReadOnly()", e, null);
            throw e;
        }
    }

    /**
     * The returned savepoint is not wrapped; both setSavepoint overloads share one label and the
     * name is not recorded.
     */
    @Override
    public Savepoint setSavepoint() throws SQLException
    {
        try
        {
            return delegate.setSavepoint();
        }
        catch (SQLException e)
        {
            reportException("setSavepoint()", e, null);
            throw e;
        }
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException
    {
        try
        {
            return delegate.setSavepoint(name);
        }
        catch (SQLException e)
        {
            reportException("setSavepoint()", e, null);
            throw e;
        }
    }

    @Override
    public void setSchema(String schema) throws SQLException
    {
        try
        {
            delegate.setSchema(schema);
        }
        catch (SQLException e)
        {
            reportException("setSchema()", e, null);
            throw e;
        }
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException
    {
        try
        {
            delegate.setTransactionIsolation(level);
        }
        catch (SQLException e)
        {
            reportException("setTransactionIsolation()", e, null);
            throw e;
        }
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        try
        {
            delegate.setTypeMap(map);
        }
        catch (SQLException e)
        {
            reportException("setTypeMap()", e, null);
            throw e;
        }
    }

    /**
     * Delegates directly, so any interface is resolved against the underlying connection, not this
     * wrapper.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        try
        {
            return delegate.unwrap(iface);
        }
        catch (SQLException e)
        {
            reportException("unwrap()", e, null);
            throw e;
        }
    }

    /**
     * Constant tag required by the Wrapper interface implemented here.
     */
    @Override
    public String getClassType()
    {
        return CLASS_TYPE;
    }

    /**
     * No try/catch here: an SQLClientInfoException reaches the caller with no report. The same
     * holds for the other setClientInfo overload.
     */
    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        delegate.setClientInfo(properties);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        delegate.setClientInfo(name, value);
    }

    /**
     * Every failure report on the connection goes through here. Statement proxies reach it through
     * the outer instance, so their reports name this connection. The final argument is always -1.
     */
    private void reportException(String methodCall, SQLException exception, String sql)
    {
        sqlLogger.exceptionOccured(this, methodCall, exception, sql, -1);
    }

    /**
     * The proxy implements only Statement, so casting it to PreparedStatement or to a driver class
     * fails.
     */
    private Statement wrapStatement(Statement statement)
    {
        // The interface is a java.sql type, so Statement's own class loader can see it for the
        // proxy.
        return (Statement)Proxy.newProxyInstance(Statement.class.getClassLoader(),
                new Class<?>[] { Statement.class }, new StatementHandler(statement, null));
    }

    /**
     * Gives the proxy exactly one interface chosen from the runtime type. This works for both
     * PreparedStatement and CallableStatement callers.
     */
    @SuppressWarnings("unchecked")
    private <T extends Statement> T wrapStatement(T statement, String sql)
    {
        // prepareCall results take the CallableStatement branch, every other statement the
        // PreparedStatement branch. CallableStatement extends PreparedStatement, so a callable
        // proxy also passes PreparedStatement casts.
        Class<?> type = statement instanceof CallableStatement ? CallableStatement.class : PreparedStatement.class;
        // The unchecked cast is erased, so the real check happens at the caller. It succeeds
        // because the proxy implements the interface matching what the driver returned.
        return (T)Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { type },
                new StatementHandler(statement, sql));
    }
}

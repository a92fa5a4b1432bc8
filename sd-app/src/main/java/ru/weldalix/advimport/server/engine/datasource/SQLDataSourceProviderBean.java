/*
 * Reads import items from the result of one SQL query. prepareDataSource loads the driver class,
 * opens a DriverManager connection and prepares the query. It then lets an optional script work on
 * the statement, executes it and moves to the first row. The ResultSet itself is the item: nextInt
 * returns it on the current row, resolvers read that row, and prepareNext advances the cursor and
 * records whether a row remains. stop closes the result set, statement and connection.
 */
package ru.weldalix.advimport.server.engine.datasource;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.AdvImportUtils;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.advimport.shared.config.datasource.SQLDataSource;
import ru.weldalix.advimport.shared.connect.SQLConnection;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Named to match the registry's lookup of SQLDataSource plus "Provider"; prototype scope keeps the
 * connection and cursor per instance.
 */
@Component("SQLDataSourceProvider")
@Scope("prototype")
public class SQLDataSourceProviderBean extends ConnectionDataSourceProvider<SQLDataSource, ResultSet, SQLConnection>
{
    /**
     * A column value that comes back null is replaced by the evaluated default, which may itself
     * be null; SQLException becomes AdvImportException.
     */
    static abstract class AbstractSQLColumnResolver implements AbstractDataSourceProvider.ColumnResolver<ResultSet>
    {
        protected final String columnName;
        protected final String defaultValue;

        public AbstractSQLColumnResolver(String columnName, String defaultValue)
        {
            this.columnName = columnName;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getColumnName()
        {
            return columnName;
        }

        @Override
        public Object getValue(ResultSet row)
        {
            try
            {
                final Object value = getValueInt(row);
                if (null != value)
                    return value;
                return defaultValue;
            }
            catch (SQLException e)
            {
                throw new AdvImportException(e);
            }
        }

        protected abstract Object getValueInt(ResultSet row)
            throws SQLException;
    }

    static class ByNameSQLColumnResolver extends AbstractSQLColumnResolver
    {
        private final String name;

        public ByNameSQLColumnResolver(String columnName, String name, String defaultValue)
        {
            super(columnName, defaultValue);
            this.name = name;
        }

        @Override
        protected Object getValueInt(ResultSet row)
            throws SQLException
        {
            return row.getObject(name);
        }
    }

    /**
     * Reads by JDBC column index, which starts at 1.
     */
    static class ByNumberSQLColumnResolver extends AbstractSQLColumnResolver
    {
        private final int number;

        public ByNumberSQLColumnResolver(String columnName, int number, String defaultValue)
        {
            super(columnName, defaultValue);
            this.number = number;
        }

        @Override
        protected Object getValueInt(ResultSet row)
            throws SQLException
        {
            return row.getObject(number);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(SQLDataSourceProviderBean.class);

    /**
     * Passed to setQueryTimeout, which JDBC counts in seconds; it applies only to PostgreSQL
     * drivers.
     */
    @Value("${ru.weldalix.advimport.sql.timeout}")
    private int sqlTimeout;
    
    Connection connection;
    PreparedStatement stmt;

    @Inject
    ResourceLoader resourceLoader;
    
    @Inject
    ScriptService scriptService;
    
    @Inject
    AdvImportUtils advImportUtils;
    
    private ResultSet resultSet;
    /**
     * Holds the result of the last ResultSet.next(), because ResultSet has no look-ahead check
     * that leaves the cursor in place.
     */
    private boolean hasNext;

    @Override
    protected void afterInit()
    {
    }

    @Override
    public boolean hasNext()
    {
        return hasNext;
    }
    
    /**
     * closeQuietly skips nulls and swallows close errors, so this also works after
     * prepareDataSource failed halfway, as when the registry stops a provider whose start threw.
     */
    @Override
    public void stop()
    {
        DbUtils.closeQuietly(resultSet);
        DbUtils.closeQuietly(stmt);
        DbUtils.closeQuietly(connection);
        resultSet = null;
        stmt = null;
        connection = null;
    }

    /**
     * A source key that parses as an integer selects a column index, and anything else selects a
     * column name. "3" reads column 3 and "LOGIN" reads the column with that label. " 3" or a null
     * key fail Integer.valueOf and fall back to lookup by name.
     */
    @Override
    protected ColumnResolver<ResultSet> createResolver(Column column)
    {
        String defValue = getContext().evaluate(column.getDefaultValue());
        String srcKey = getContext().evaluate(column.getSrcKey());
        try
        {
            final Integer colNumber = Integer.valueOf(srcKey);
            return new ByNumberSQLColumnResolver(column.getName(), colNumber, defValue);
        }
        catch (NumberFormatException e)
        {
            return new ByNameSQLColumnResolver(column.getName(), srcKey, defValue);
        }
    }

    @Override
    protected SQLConnection getConnection()
    {
        return getConfig().getSQLConnection();
    }
    
    /**
     * Returns the same cursor on every call; its values belong to the current row only until
     * prepareNext moves it.
     */
    @Override
    protected ResultSet nextInt()
    {
        return resultSet;
    }

    @Override
    protected void prepareDataSource()
    {
        SQLConnection connectionParams = getConnectionParams();
        try
        {
            // Loading the driver class lets it register with DriverManager before the connection
            // is requested.
            Class.forName(getContext().evaluate(connectionParams.getJdbcDriver()));
        }
        catch (ClassNotFoundException e)
        {
            throw new AdvImportException(e);
        }
        
        long startTime = System.currentTimeMillis();
        try 
        {
            connection = getConnection(connectionParams);
            stmt = createStatement();
            
            LOG.info("Start executing SQL: \n " + getConfig().getQuery());

            // таймаут запроса выставляется только для postgresql
            setTimeoutForPostgresql(connectionParams);
            resultSet = stmt.executeQuery();
        }
        catch (SQLException e)
        {
            throw new AdvImportException(e);
        }
        finally
        {
            // Elapsed time is logged even when connecting or executing fails.
            LOG.info("SQL executed in " + (System.currentTimeMillis() - startTime) + " ms");
        }
        
        // Moves to the first row, so hasNext is correct before the first item; an empty result
        // leaves it false.
        prepareNext();
    }
    
    @Override
    protected void prepareNext()
    {
        try
        {
            hasNext = resultSet.next();
        }
        catch (SQLException e)
        {
            throw new AdvImportException(e);
        }
    }

    /**
     * The script gets the prepared statement as "query" and the import parameters as "parameters",
     * and it runs before the statement is executed.
     */
    PreparedStatement createStatement()
        throws SQLException
    {
        PreparedStatement stmt = connection.prepareStatement(getConfig().getQuery());
        if (!ObjectUtils.isEmpty(getConfig().getScript()))
        {
            String script = getConfig().getScript();
            Map<String, Object> bindings = Maps.newHashMap();
            bindings.put("query", stmt);
            bindings.put("parameters", getContext().getParameters());
            scriptService.execute(new Script(script), bindings);
        }
        return stmt;
    }
    
    Connection getConnection(SQLConnection connectionParams)
        throws SQLException
    {
        String url = getContext().evaluate(connectionParams.getUrl());
        String user = getContext().evaluate(connectionParams.getUsername());
        String password = getContext().evaluate(connectionParams.getPassword());
        return DriverManager.getConnection(url, user, password);
    }
    
    private void setTimeoutForPostgresql(SQLConnection connectionParams)
            throws SQLException 
    {
        // The raw driver name, not its evaluated form, is tested case-insensitively, so
        // "org.postgresql.Driver" matches.
        if (connectionParams.getJdbcDriver().toLowerCase().contains("postgresql")) 
        {
            stmt.setQueryTimeout(sqlTimeout);
        }
    }
}

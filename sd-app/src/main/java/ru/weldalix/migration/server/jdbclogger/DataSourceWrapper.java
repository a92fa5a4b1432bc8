/*
 * Wraps a DataSource so that every connection it returns is a WrapperedConnection carrying one
 * shared SqlLogger. That logger writes SQL other than select statements to an SLF4J logger. wrap
 * builds the chain WrapperedDataSource → SqlLogger → MigrationLoggerImpl and keeps the wrapper.
 * setMigrationName later swaps in a logger named after the migration, so wrap must run first.
 * SqlLogger reflows SQL into lines of about 100 characters. Exceptions from unwrap and
 * isWrapperFor are logged at error level and then rethrown.
 */
package ru.weldalix.migration.server.jdbclogger;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;

/**
 * Обертка для {@link javax.sql.DataSource}
 */
@Component
public class DataSourceWrapper
{
    // Хранит родительский WrappedDataSource
    private WrapperedDataSource wraperedDataSource;

    /**
     * Holds the SLF4J logger that output finally goes to. The field is protected so that
     * SqlLogger.setMigrationLogProperies can replace it, and its anonymous subclasses override
     * migrationLogging to pick info or debug level.
     */
    static public class MigrationLoggerImpl
    {
        // логгер для миграций
        protected org.slf4j.Logger logger = LoggerFactory.getLogger("ru.weldalix.migration.server.jdbclogger");

        /**
         * Вывод информации в дебаг уровне
         * 
         * @param msg
         */
        public void debug(String msg)
        {
            logger.debug(msg);
        }

        /**
         * Вывод информации на инфо уровне
         * @param sql sql запрос
         */
        public void migrationLogging(String sql)
        {
            // Default level for statements until setMigrationLogProperies installs a replacement.
            logger.info(sql);
        }
    }

    /**
     * Turns wrapper calls and SQL text into log lines; everything goes through migrationSqlLogger,
     * which setMigrationLogProperies can replace at runtime.
     */
    static public class SqlLogger
    {
        private static final String SELECT = "select";

        /**
         * Used both for the line breaks inserted while reflowing and for ending each line in the
         * second pass of processSql.
         */
        private String lineSeparator = StringUtilities.LINE_SEPARATOR_OS;

        // логгер миграций
        private MigrationLoggerImpl migrationSqlLogger;

        public SqlLogger(MigrationLoggerImpl migrationLogger)
        {
            this.migrationSqlLogger = migrationLogger;
        }

        /**
         * Builds a header from the wrapper's class type and the call. When sql is given, the
         * header is used as a format pattern: "DataSource" + "." + "execute(%s)" with sql "drop
         * table t" becomes "DataSource.execute(drop table t)". With null sql the header is logged
         * unformatted.
         */
        public void exceptionOccured(Wrapper wrapper, String methodCall, Exception e, String sql,
                long execTime)
        {
            String classType = wrapper.getClassType();
            String header = classType + "." + methodCall;

            if (sql == null)
            {
                error(header, e);
            }
            else
            {
                error(String.format(header, sql), e);
            }
        }

        /**
         * Проверяет, нужно ли игнорировать запрос (пустой или select)
         */
        public boolean isQueryIgnored(String sql)
        {
            if (null == sql)
                return true;
            // The check is case-insensitive after trimming, so "  SELECT 1" is ignored but "with x
            // as (...) select ..." is logged.
            return sql.toLowerCase().trim().startsWith(SELECT);
        }

        /**
         * Logs the header with no SQL filter applied.
         */
        public void methodReturned(Wrapper wrapper, String methodCall)
        {
            String classType = wrapper.getClassType();
            String header = classType + "." + methodCall;
            migrationLog(header);
        }

        /**
         * methodCall is a pattern such as "executeUpdate(%s)"; nothing is logged for null or
         * select SQL, otherwise for example "DataSource.executeUpdate(update t set a = 1)".
         */
        public void methodReturned(Wrapper wrapper, String methodCall, String sql)
        {
            if (!isQueryIgnored(sql))
            {
                String classType = wrapper.getClassType();
                String header = classType + "." + String.format(methodCall, sql);
                migrationLog(header);
            }
        }

        public void migrationDebug(String msg)
        {
            migrationSqlLogger.debug(msg);
        }

        /**
         * Replaces the whole MigrationLoggerImpl, and both branches name its logger after name.
         * false logs statements at info, true at debug; errors always go to logger.error of the
         * current instance.
         */
        public void setMigrationLogProperies(String name, boolean onStartMigration)
        {
            if (!onStartMigration)
            {
                migrationSqlLogger = new MigrationLoggerImpl()
                {
                    @Override
                    public void migrationLogging(String sql)
                    {
                        logger.info(sql);
                    }
                };
                migrationSqlLogger.logger = LoggerFactory.getLogger(name);

            }
            else
            {
                migrationSqlLogger = new MigrationLoggerImpl()
                {
                    @Override
                    public void migrationLogging(String sql)
                    {
                        logger.debug(sql);
                    }
                };
            }

            migrationSqlLogger.logger = LoggerFactory.getLogger(name);
        }

        /**
         * Unlike methodReturned, the logged text is the reflowed SQL from processSql.
         */
        public void sqlOccurred(String sql)
        {
            if (!isQueryIgnored(sql))
                migrationLog(processSql(sql));
        }

        private void error(String msg, Exception e)
        {
            migrationSqlLogger.logger.error(msg, e);
        }

        private void migrationLog(String sqlMsg)
        {
            migrationSqlLogger.migrationLogging(sqlMsg);
        }

        /**
         * First pass splits on whitespace and joins tokens with single spaces, breaking the line
         * once the running count passes 100. Second pass keeps at most one blank line in a row and
         * ends every line with the separator. Null input returns null.
         */
        private String processSql(String sql)
        {
            if (sql == null)
                return null;

            StringBuilder output = new StringBuilder();
            StringTokenizer st = new StringTokenizer(sql);
            int linelength = 0;
            while (st.hasMoreElements())
            {
                String token = (String)st.nextElement();
                output.append(token);
                linelength += token.length();
                output.append(' ');
                // The increment counts the space just appended. For example, two 50-character
                // tokens reach 51, then 102, so a break follows the second token.
                if (++linelength > 100)
                {
                    output.append(lineSeparator);
                    linelength = 0;
                }
            }
            // The semicolon follows the trailing space, e.g. "drop table t ;".
            output.append(';');

            String stringOutput = output.toString();

            // Re-reads the text line by line. A run of empty lines collapses to one, and every
            // kept line gets a separator, so the result always ends with one.
            LineNumberReader lineReader = new LineNumberReader(new StringReader(stringOutput));
            output = new StringBuilder();
            int contiguousBlankLines = 0;
            try
            {
                String line;
                while ((line = lineReader.readLine()) != null)
                {
                    if (line.isEmpty())
                    {
                        if (++contiguousBlankLines > 1)
                            continue;
                    }
                    else
                    {
                        contiguousBlankLines = 0;
                        output.append(line);
                    }
                    output.append(lineSeparator);
                }
            }
            catch (IOException e)
            {
                // Reading from an in-memory StringReader; any IOException is logged at debug and
                // the text built so far is returned.
                migrationDebug(e.getMessage());
            }

            stringOutput = output.toString();

            return stringOutput;
        }
    }

    /**
     * Обертка над {@link javax.sql.DataSource}, которая нужна для получения коннекшена.
     */
    static public class WrapperedDataSource implements DataSource, Wrapper, TransactionalDataSource
    {
        /**
         * Prefix of every header this wrapper reports, e.g. "DataSource.unwrap(...)".
         */
        private static final String CLASS_TYPE = "DataSource";

        // DataSource, которому делегируются вызовы.
        private DataSource delegate;

        // логгер.
        private SqlLogger sqlLogger;

        public WrapperedDataSource(DataSource dataSource, SqlLogger log)
        {
            this.delegate = dataSource;
            this.sqlLogger = log;
        }

        /*
         * (non-Javadoc)
         * 
         * @see ru.weldalix.migration.server.jdbclogger.Wrapper#getClassType()
         */
        @Override
        public String getClassType()
        {
            return CLASS_TYPE;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.sql.DataSource#getConnection()
         */
        @Override
        public Connection getConnection() throws SQLException
        {
            // The raw connection is wrapped with the same SqlLogger that every other connection
            // from this data source gets.
            Connection connection = delegate.getConnection();
            return new WrapperedConnection(connection, sqlLogger);
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
         */
        @Override
        public Connection getConnection(String username, String password) throws SQLException
        {
            Connection connection = delegate.getConnection(username, password);
            return new WrapperedConnection(connection, sqlLogger);
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.sql.DataSource#getLoginTimeout()
         */
        @Override
        public int getLoginTimeout() throws SQLException
        {
            return delegate.getLoginTimeout();
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.sql.DataSource#getLogWriter()
         */
        @Override
        public PrintWriter getLogWriter() throws SQLException
        {
            return delegate.getLogWriter();
        }

        /*
         * (non-Javadoc)
         * 
         * @see ru.weldalix.core.server.jta.managed.local.TransactionalDataSource#getNonTransactionalConnection()
         */
        @Override
        public Connection getNonTransactionalConnection() throws SQLException
        {
            // Takes the delegate's non-transactional connection when it implements
            // TransactionalDataSource, otherwise a plain getConnection; either way the result is
            // wrapped.
            Connection connection = delegate instanceof TransactionalDataSource
                    ? ((TransactionalDataSource)delegate).getNonTransactionalConnection()
                    : delegate.getConnection();
            return new WrapperedConnection(connection, sqlLogger);
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.sql.DataSource#getParentLogger()
         */
        @Override
        public Logger getParentLogger() throws SQLFeatureNotSupportedException
        {
            return delegate.getParentLogger();
        }

        @Override
        public boolean isWrapperFor(Class<?> iface) throws SQLException
        {
            try
            {
                return delegate.isWrapperFor(iface);
            }
            catch (SQLException s)
            {
                // The label uses the Class's toString, e.g. "isWrapperFor(interface
                // java.sql.Connection)". reportException passes null SQL, so this label is logged
                // as is, not formatted.
                String methodCall = "isWrapperFor(" + iface + ")";
                reportException(methodCall, s);
                throw s;
            }
        }

        // Заменяет оборачиваемый DataSource
        public void setDataSource(DataSource dataSource)
        {
            this.delegate = dataSource;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.sql.DataSource#setLoginTimeout(int)
         */
        @Override
        public void setLoginTimeout(int seconds) throws SQLException
        {
            delegate.setLoginTimeout(seconds);

        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.sql.DataSource#setLogWriter(java.io.PrintWriter)
         */
        @Override
        public void setLogWriter(PrintWriter out) throws SQLException
        {
            delegate.setLogWriter(out);
        }

        /**
         * Takes the text after the first "server.": "a.server.orders" gives "orders", which starts
         * with "o" and selects debug level; any other suffix selects info. If "server." is
         * missing, indexOf gives -1 and the substring starts at index 6. A name shorter than 6
         * characters then throws StringIndexOutOfBoundsException.
         */
        public void setMigrationProperties(String name)
        {
            // часть имени после "server." определяет тип миграции
            String migration = name.substring(name.indexOf("server.") + 7);
            sqlLogger.setMigrationLogProperies(name, migration.startsWith("o"));
        }

        @Override
        public <T> T unwrap(Class<T> iface) throws SQLException
        {
            try
            {
                return delegate.unwrap(iface);
            }
            catch (SQLException s)
            {
                String methodCall = "unwrap(" + iface + ")";
                reportException(methodCall, s);
                throw s;
            }
        }

        /**
         * Passes null SQL and -1 as the time, so exceptionOccured logs the plain header.
         */
        protected void reportException(String methodCall, SQLException exception)
        {
            sqlLogger.exceptionOccured(this, methodCall, exception, null, -1);
        }
    }

    /**
     * Устанавливает имя логгера и его уровень
     * 
     * @param name
     */
    public void setMigrationName(String name)
    {
        // Throws NullPointerException if wrap has not been called yet.
        this.wraperedDataSource.setMigrationProperties(name);
    }

    /**
     * Выполняет обертывание {@code dataSource}
     * 
     * @param dataSource обернуть
     * 
     * @return завернутый {@link javax.sql.DataSource}
     */
    public DataSource wrap(final DataSource dataSource)
    {
        // Each call builds a fresh SqlLogger and MigrationLoggerImpl. The field keeps only the
        // latest wrapper, so setMigrationName affects only the data source returned last.
        WrapperedDataSource wrapper = new WrapperedDataSource(dataSource, new SqlLogger(
                new MigrationLoggerImpl()));
        this.wraperedDataSource = wrapper;
        return wrapper;
    }
}

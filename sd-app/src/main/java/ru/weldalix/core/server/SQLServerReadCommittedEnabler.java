/*
 * When the Hibernate dialect names SQL Server, this turns on READ_COMMITTED_SNAPSHOT for the
 * database in db.url if it is off. enableIfNessessary loads the JDBC driver and takes the database
 * name from the URL. It then queries sys.databases and issues ALTER DATABASE only when the flag is
 * false. Each query opens its own DriverManager connection with the injected user and password
 * provider, retrying without limit when unlimited startup is configured. Check and alter failures
 * are logged and rethrown to the caller.
 */
package ru.weldalix.core.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SQLServerReadCommittedEnabler
{
    private static final Logger LOG = LoggerFactory.getLogger(SQLServerReadCommittedEnabler.class);

    /**
     * The single parameter is bound to the database name, and the first column of the first row is
     * read as a boolean.
     */
    private static final String CHECK_READ_COMMITTED_QUERY = "SELECT is_read_committed_snapshot_on FROM sys.databases WHERE name = ?";
    /**
     * The %s slot receives the database name. WITH ROLLBACK IMMEDIATE rolls back other sessions'
     * open transactions so the option change does not wait on them.
     */
    private static final String SET_READ_COMMITTED_ON_QUERY_TEMPLATE = "ALTER DATABASE %s SET READ_COMMITTED_SNAPSHOT ON WITH ROLLBACK IMMEDIATE";
    /**
     * This is matched case-sensitively as a substring of the dialect class name, so a dialect such
     * as SQLServer2012Dialect qualifies.
     */
    private static final String MS_SQL_SERVER = "SQLServer";

    @Value("${db.url}")
    private String dbURL;
    @Value("${db.driver}")
    private String dbDriver;
    @Value("${db.user}")
    private String dbUser;
    @Value("${hibernate.dialect}")
    private String hibernateDialect;

    /**
     * When true, getConnection keeps retrying until a connection opens; it defaults to false,
     * which gives a single attempt.
     */
    @Value("${db.c3p0_unlimited_startup:false}")
    protected Boolean dbC3p0UnlimitedRetryAttempts;

    /**
     * This is the pause in milliseconds between retry attempts, 1000 by default.
     */
    @Value("${db.c3p0_unlimited_startup_mssql_check_delay:1000}")
    protected Integer dbC3p0UnlimitedStartupCheckDelay;

    @Inject
    @Named("dbPasswordProvider")
    private EncryptedValueProvider dbPasswd;

    public void enableIfNessessary() throws Exception
    {
        if(!isMSSQLServer())
        {
            return;
        }
        // Loading the driver class registers it with DriverManager before tryGetConnection is
        // called.
        Class.forName(dbDriver);
        String dbName = getDbName();
        boolean isReadCommittedSnapshotOn = false;
        try
        {
            isReadCommittedSnapshotOn = isReadCommittedSnapshotOn(dbName);
        }
        catch (Exception e)
        {
            LOG.error("Unable to check if read_committed_snapshot is on. Make sure you have enough access rights.");
            LOG.error(e.getMessage(), e);
            // The exception is rethrown so the caller sees the failure instead of continuing
            // without the check.
            throw e;
        }
        // If the flag is already on, no ALTER is issued, so the statement runs only when it is
        // needed.
        if(isReadCommittedSnapshotOn)
        {
            return;
        }
        try
        {
            LOG.error("Read_committed_snapshot is off. Trying to set it on...");
            setReadCommittedSnapshotOn(dbName);
            LOG.error("Read_committed_snapshot has been set on.");
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * При включенном неограниченном старте повторяет попытки подключения до успеха,
     * иначе делает одну попытку.
     */
    private Connection getConnection() throws SQLException, InterruptedException
    {
        // The loop exits only by returning a connection. The sleep's InterruptedException also
        // ends it and propagates.
        while(dbC3p0UnlimitedRetryAttempts)
        {
            try
            {
                return tryGetConnection();
            }
            catch (Exception e)
            {
                LOG.error(e.getMessage());
                Thread.sleep(dbC3p0UnlimitedStartupCheckDelay);
            }
        }
        // This is reached only when unlimited retries are off. It makes a single attempt whose
        // SQLException goes to the caller.
        return tryGetConnection();
    }

    private String getDbName()
    {
        Pattern pattern = Pattern.compile("(?i)databasename(?-i)\\s?=\\s?(\\w*);?");
        Matcher matcher = pattern.matcher(dbURL);
        matcher.find();
        // group(1) is valid only after find() matched. A URL without a databaseName key makes it
        // throw IllegalStateException.
        return matcher.group(1);
    }

    private boolean isMSSQLServer()
    {
        return hibernateDialect.contains(MS_SQL_SERVER);
    }

    private boolean isReadCommittedSnapshotOn(String dbName) throws SQLException, InterruptedException
    {
        ResultSet result = null;
        boolean readCommittedSnapshotOn;
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement(CHECK_READ_COMMITTED_QUERY))
        {
            statement.setString(1, dbName);
            result = statement.executeQuery();
            // Only the first row is read. If no database has that name, next() returns false and
            // getBoolean throws SQLException.
            result.next();
            readCommittedSnapshotOn = result.getBoolean(1);
        }
        finally
        {
            if (result != null)
            {
                result.close();
            }
        }
        return readCommittedSnapshotOn;
    }

    private void setReadCommittedSnapshotOn(String dbName) throws SQLException, InterruptedException
    {
        String query = String.format(SET_READ_COMMITTED_ON_QUERY_TEMPLATE, dbName);
        try (Connection connection = getConnection();
                PreparedStatement statement = connection.prepareStatement(query))
        {
            statement.executeUpdate();
        }
    }

    private Connection tryGetConnection() throws SQLException
    {
        // Every call opens a new unpooled connection and reads the password from the provider
        // again.
        return DriverManager.getConnection(dbURL, dbUser, dbPasswd.get());
    }
}

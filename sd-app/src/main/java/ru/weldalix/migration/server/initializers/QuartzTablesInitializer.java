/*
 * Creates the Quartz scheduler tables once per cluster by running a database-specific SQL script
 * from the classpath. The script is chosen by the JDBC product name, through a map filled after
 * injection. The work runs through ClusterServiceSynchronization, and the script executes only
 * when no node has initialized the service yet. That same case sets a flag that other code reads
 * to decide whether schedules and jobs should be set up.
 */
package ru.weldalix.migration.server.initializers;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;

/**
 * Тут создаются таблицы quartz-шедулера
 */
@Component
public class QuartzTablesInitializer implements ISchemaInitializer
{
    private static final String SCRIPTS_PACKAGE = "/ru/weldalix/core/server/scheduler/";
    private static final Logger LOG = LoggerFactory.getLogger(QuartzTablesInitializer.class);
    @Inject
    private DataSource dataSource;
    /**
     * Keys must match DatabaseMetaData.getDatabaseProductName() exactly. initBean fills the map,
     * so initialize relies on initBean having run first.
     */
    private Map<String, String> ddl2file = new HashMap<String, String>();
    /**
     * The field is volatile, so a value written by the sync callback is seen by threads that later
     * call needToInitJobs.
     */
    private volatile boolean needToInitJobs = false;

    @Inject
    ClusterServiceSynchronization clusterServiceSynchronization;

    @PostConstruct
    public void initBean()
    {
        ddl2file.put("PostgreSQL", "tables_postgres.sql");
        ddl2file.put("Oracle", "tables_oracle.sql");
        ddl2file.put("Microsoft SQL Server", "tables_sqlServer.sql");
    }

    @Override
    public void initialize()
    {
        // The connection is closed when this block ends, so the sync call in
        // initialize(Connection) has to invoke its callback before it returns.
        try (Connection connection = dataSource.getConnection())
        {
            initialize(connection);
        }
        catch (SQLException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }
    
    public void initialize(final Connection connection)
    {
        clusterServiceSynchronization.sync(getClass().getSimpleName(), new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                // Acts only when no node has initialized this service yet. Otherwise the tables
                // are taken as present and the flag keeps its current value.
                if (!isServiceInitializedOnAnyNode)
                {
                    // The flag is set before the script runs, so it stays true even if the product
                    // lookup or the script then fails.
                    QuartzTablesInitializer.this.needToInitJobs = true;
                    try
                    {
                        String dbName = connection.getMetaData().getDatabaseProductName();
                        String fileName = ddl2file.get(dbName);
                        if (fileName == null)
                        {
                            // A product name with no mapping, for example MySQL, fails here
                            // instead of silently running no script.
                            throw new FxException("Unknown db: " + dbName);
                        }
                        ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
                        // Script path is SCRIPTS_PACKAGE plus the mapped file, e.g.
                        // /ru/weldalix/core/server/scheduler/tables_oracle.sql.
                        populator.addScript(new ClassPathResource(SCRIPTS_PACKAGE + fileName));
                        populator.populate(connection);
                    }
                    catch (SQLException e)
                    {
                        LOG.error(e.getMessage());
                        LOG.debug(e.getMessage(), e);
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    /**
     * Определяет, есть ли необходимость инициализации расписаний и выполнения задач из расписаний
     * @return true, если расписания и задачи следует инициализировать, иначе false
     */
    public boolean needToInitJobs()
    {
        return needToInitJobs;
    }

    public void setNeedToInitJobs(boolean value)
    {
        this.needToInitJobs = value;
    }
}

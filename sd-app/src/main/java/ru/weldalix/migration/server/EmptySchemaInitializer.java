/*
 * Runs every ISchemaInitializer bean, but only when MigrationUtils judges the schema behind the
 * configured data source to be empty. setDataSource has to be called before initialize, because
 * initialize opens its connection from that field.
 */
package ru.weldalix.migration.server;

import com.googlecode.flyway.core.dbsupport.DbSupport;
import com.googlecode.flyway.core.dbsupport.DbSupportFactory;
import com.googlecode.flyway.core.dbsupport.Schema;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.migration.server.initializers.ISchemaInitializer;

/**
 * В случае пустой БД вызывает инициализаторы схемы БД {@see ISchemaInitializer}
 */

public class EmptySchemaInitializer
{
    private final static Logger LOG = LoggerFactory.getLogger(EmptySchemaInitializer.class);
    private DataSource dataSource;
    @Inject
    MigrationUtils migrationUtils;

    public DataSource getDataSource()
    {
        return dataSource;
    }

    public void initialize()
            throws SQLException
    {
        // processInitializers is called inside this block, so the connection stays open while the
        // initializers run. It is closed afterwards by try-with-resources.
        try (Connection connection = dataSource.getConnection())
        {
            DbSupport dbSupport = DbSupportFactory.createDbSupport(connection);
            Schema currentSchema = dbSupport.getCurrentSchema();
            if (migrationUtils.isEmptySchema(currentSchema))
            {
                processInitializers();
            }
        }
    }

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    protected void processInitializers()
    {
        // Initializers are looked up from the Spring context at call time rather than injected.
        // They run in whatever order the bean map yields.
        Collection<ISchemaInitializer> initializers =
                SpringContext.getInstance().getBeans(ISchemaInitializer.class).values();
        for (ISchemaInitializer initializer : initializers)
        {
            LOG.info("Process initializing " + initializer.getClass());
            // An exception from one initializer stops the loop and leaves the remaining ones
            // unrun.
            initializer.initialize();
        }
    }

}

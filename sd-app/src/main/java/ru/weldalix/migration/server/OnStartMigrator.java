/*
 * Runs a second set of Flyway-style migrations at application startup, separate from the main
 * schema migrations. The constructor builds and configures a FlywayMigrator over the injected
 * DataSource. After injection, migrate() wires that migrator into the Spring context, runs it and
 * logs how many migrations were applied. Whether the schema counts as empty is decided by the core
 * root initializer, not by the database contents.
 */
package ru.weldalix.migration.server;

import com.googlecode.flyway.core.dbsupport.Schema;

import java.sql.SQLException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.sql.DataSource;

import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.root.CoreRootInitializer;

/**
 * Заполнение схемы БД процедурным способом
 */
@Component
public class OnStartMigrator
{
    @Inject
    private SpringContext springContext;

    private static Logger LOG = LoggerFactory.getLogger(OnStartMigrator.class);

    private FlywayMigrator migrator;

    @Inject
    Scheduler quartzScheduler;
    
    /**
     * @param dataSource хранилище данных
     */
    @Inject
    protected OnStartMigrator(DataSource dataSource, final CoreRootInitializer coreRootInit)
    {
        // In this anonymous subclass the emptiness check returns coreRootInit.isInited(), so the
        // answer depends only on the core root state and not on currentSchema.
        migrator = new FlywayMigrator()
        {
            @Override
            protected boolean isEmptySchema(Schema currentSchema) throws SQLException
            {
                return coreRootInit.isInited();
            }
        };
        migrator.setDataSource(dataSource);
        migrator.setLocations("ru.weldalix.migration.server.onstart");
        migrator.setInitOnMigrate(true);
        // Versions are recorded in their own table, which keeps these startup migrations apart
        // from migrations recorded in other version tables.
        migrator.setTable("onstart_schema_version");
        migrator.setValidateOnMigrate(false);
    }

    /**
     * Выполнение процедуры обновления версий
     */
    @PostConstruct
    public void migrate()
    {
        // Autowiring and initializing under the name onstartFlyway come before migrate(), so the
        // migrator has its injected dependencies and init callbacks when it runs.
        springContext.autowireBean(migrator);
        springContext.initializeBean(migrator, "onstartFlyway");
        
        if (LOG.isDebugEnabled())
            LOG.debug("Run onstart migrations");

        int countAppliedMigrations = migrator.migrate("OnstartFlywayMigration");

        if (LOG.isDebugEnabled())
            LOG.debug("Onstart migrations complete. Count of success applied migrations: " + countAppliedMigrations);
    }
}

/*
 * Base class for Java migrations that Flyway runs through Spring's JdbcTemplate. Before a
 * subclass's migrate(Connection) runs, the instance is autowired and its class name is set on the
 * data source wrapper as the current migration name.
 */
package ru.weldalix.migration.server;

import com.googlecode.flyway.core.api.migration.spring.SpringJdbcMigration;

import java.sql.Connection;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;

/**
 * "родитель" для java-скриптов мигратора flyway, для удобства
 */
public abstract class JavaMigrationScript
    implements SpringJdbcMigration
{
    @Inject
    @Named("metastorageFlyway")
    private FlywayMigrator flyWay;

    protected final static Logger LOG = LoggerFactory.getLogger(JavaMigrationScript.class);

    public abstract void migrate(Connection connection)
        throws Exception;

    @Override
    public void migrate(JdbcTemplate jdbcTemplate)
        throws Exception
    {
        try
        {
            // autowireBean fills the injected flyWay field on this instance, and that has to
            // happen before the field is read on the next line.
            SpringContext.getInstance().autowireBean(this);
            flyWay.getDataSourceWrapper().setMigrationName(this.getClass().getName());
            migrate(jdbcTemplate.getDataSource().getConnection());
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            // Any failure is logged with its cause, then replaced by a new FxException that
            // carries no cause.
            throw new FxException();
        }
    }
}

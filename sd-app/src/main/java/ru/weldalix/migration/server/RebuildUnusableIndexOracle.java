/*
 * At startup, once the bean named flyway exists, opens one connection and asks DDLTool to rebuild
 * indexes left in UNUSABLE state. The connection is closed when the call ends.
 */
package ru.weldalix.migration.server;

import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hibernate.DDLTool;

/**
 * Перестраивает состояние индекса из UNUSABLE в VALID для схемы Oracle
 */
@DependsOn("flyway")
@Component
public class RebuildUnusableIndexOracle
{
    private static final Logger LOG = LoggerFactory.getLogger(RebuildUnusableIndexOracle.class);
    
    @Inject
    private DataSource dataSource;

    @SuppressWarnings("resource")
    @PostConstruct
    public void rebuild()
    {
        try(Connection connection = dataSource.getConnection()) {
            DDLTool tools = new DDLTool(connection);
            tools.rebuildUnusableIndex();
        }
        catch (SQLException e)
        {
            // The failure is logged only at debug level and not rethrown, so a failed rebuild does
            // not stop the context from starting.
            LOG.debug("Rebuild index failed ", e);
        }
    }
}

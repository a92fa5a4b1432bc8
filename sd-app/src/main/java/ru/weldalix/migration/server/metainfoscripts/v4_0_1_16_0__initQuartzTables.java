/*
 * Runs three steps on the migration connection in a fixed order. First come the injected
 * utilities' deleteNS and advanced-import config migration, then the Quartz table initializer.
 * Both collaborators are injected, so they must be set before migrate is called.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.initializers.QuartzTablesInitializer;

public class v4_0_1_16_0__initQuartzTables extends JavaMigrationScript
{
    @Inject
    private QuartzTablesInitializer quartzInitializer;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
        quartzInitializer.initialize(connection);
    }
}

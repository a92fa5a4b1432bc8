/*
 * Runs only the four shared metainfo migration steps in their usual order, with no script-specific
 * changes.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_16_2__dummy_description extends JavaMigrationScript
{
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        // These steps are the whole migration, so this version reapplies the shared steps and
        // nothing more.
        metainfoMigrationUtils.migrateNS(connection);
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
    }
}

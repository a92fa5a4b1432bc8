/*
 * Re-runs MetainfoMigrationUtils' migrateSearchable, deleteNS and migrateAdvImportConfig, in that
 * order, with no logic of its own.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Повторно выполняет общие миграции метаинформации
 */
public class V4_0_1_2_0__dummy_description extends JavaMigrationScript
{
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
    }
}

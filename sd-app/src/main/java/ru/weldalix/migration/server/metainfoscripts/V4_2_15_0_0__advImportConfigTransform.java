/*
 * Moves the advanced-import configuration by delegating to migrateAdvImportConfig with the
 * migration connection, then commits that connection explicitly.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Перенос содержимого импорта
 */
public class V4_2_15_0_0__advImportConfigTransform extends JavaMigrationScript
{
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
        connection.commit();
    }
}

/*
 * Runs MetainfoMigrationUtils.deleteNS on the migration connection as this versioned step; all the
 * work is done by that helper.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Удаление неактуальных пространств имен
 */
public class V4_2_8_1_0__set_empty_namespaces extends JavaMigrationScript
{
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
    }
}

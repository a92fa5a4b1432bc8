/*
 * Delegates the whole step to MetainfoMigrationUtils.deleteNS on the given connection, the same
 * call as the preceding step, so it runs again as its own versioned migration.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Удаление неактуальных пространств имен в reportStorage
 */
public class V4_2_8_1_1__set_empty_namespaces_reportstorage extends JavaMigrationScript
{
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
    }
}

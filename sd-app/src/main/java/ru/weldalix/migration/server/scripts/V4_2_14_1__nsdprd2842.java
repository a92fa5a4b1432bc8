/*
 * Empty migration: migrate does nothing, so running it changes neither the schema nor the data.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_2_14_1__nsdprd2842 extends JavaMigrationScript
{

    // заглушка
    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        // do nothing
    }
}

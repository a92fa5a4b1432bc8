/*
 * Has an empty migrate, so applying this step leaves the data and schema behind the connection
 * unchanged.
 */
package ru.weldalix.migration.server.metastoragescripts;

import java.sql.Connection;

import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_4_8_0__nsdprd3649 extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
    }
}

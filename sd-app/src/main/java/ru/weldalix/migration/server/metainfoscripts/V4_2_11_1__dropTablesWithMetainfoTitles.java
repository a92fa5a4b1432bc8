/*
 * Drops two system tables, the metainfo titles table and the states table, in turn through a
 * DDLTool bound to the migration connection.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * удаляет таблицы <tt>tbl_sys_metainfo_titles</tt> и <tt>tbl_sys_metainfo_states</tt>
 */
public class V4_2_11_1__dropTablesWithMetainfoTitles extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        tool.dropTable(null, "tbl_sys_metainfo_titles");
        tool.dropTable(null, "tbl_sys_metainfo_states");
    }
}

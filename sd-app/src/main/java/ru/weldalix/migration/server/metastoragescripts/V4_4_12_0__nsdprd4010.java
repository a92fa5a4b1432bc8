/*
 * On Oracle only, drops the unique constraints and the METASTORAGE_VALUE_KT index of
 * tbl_sys_metastorage; on other databases it returns at once. It extends V4_4_8_1__nsdprd3649 but
 * replaces its migrate entirely.
 */
package ru.weldalix.migration.server.metastoragescripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;

public class V4_4_12_0__nsdprd4010 extends V4_4_8_1__nsdprd3649
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        if (!DDLTool.isOracle())
        {
            return;
        }

        DDLTool tool = new DDLTool(connection);

        tool.dropUniqueConstraints("tbl_sys_metastorage");
        tool.dropIndex("tbl_sys_metastorage", "METASTORAGE_VALUE_KT");
    }
}

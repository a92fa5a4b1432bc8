/*
 * Renames four tables. Each map key is an old table name and its value is the new name. A table is
 * renamed only while its old name still exists, so in a repeated run, tables that were already
 * renamed are skipped. ImmutableMap iterates in insertion order, so the renames run in the listed
 * order.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.ImmutableMap;

import java.sql.Connection;
import java.util.Map;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_6_2__dummy_description extends JavaMigrationScript
{
    //CHECKSTYLE:OFF
    private Map<String, String> tables = ImmutableMap.of(
        "tbl_service_agreements", "tbl_slmservice_agreements",
        "tbl_inbmailitem", "tbl_sys_inbmailitem",
        "tbl_mrtasklog", "tbl_sys_mrtasklog",
        "tbl_outboundmsg", "tbl_sys_outboundmsg"
        );
    //CHECKSTYLE:ON

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        for (Map.Entry<String, String> entry : tables.entrySet())
        {
            String oldName = entry.getKey();
            String newName = entry.getValue();

            if (tool.tableExists(oldName))
            {
                tool.renameTable(oldName, newName);
            }
        }
    }
}

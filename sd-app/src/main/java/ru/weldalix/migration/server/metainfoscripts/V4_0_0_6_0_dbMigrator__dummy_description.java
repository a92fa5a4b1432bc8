/*
 * Renames the "author" column to the new attribute code's column in each listed class's table,
 * driven by the same fqn-to-code map the other migrators use; FlexHelper supplies both column
 * names.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class V4_0_0_6_0_dbMigrator__dummy_description
{
    @Inject
    FlexHelper flexHelper;
    
    public void migrateDB(Map<ClassFqn, String> migratedAttributes, Connection connection) throws SQLException
    {
        DDLTool tool = new DDLTool(connection);
        for (Map.Entry<ClassFqn, String> entry : migratedAttributes.entrySet())
        {
            String oldColumnName = flexHelper.getColumnName(entry.getKey(), "author");
            String newColumnName = flexHelper.getColumnName(entry.getKey(), entry.getValue());
            // The table name is "tbl_" plus the fqn id; for example, id "employee" gives
            // "tbl_employee".
            tool.renameColumn("tbl_" + entry.getKey().getId(), oldColumnName, newColumnName);
        }
    }
}

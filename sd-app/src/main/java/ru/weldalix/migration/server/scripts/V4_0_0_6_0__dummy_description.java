/*
 * Creates the table test_table_40060 with a single string column, id. There is no existence check
 * here, so what happens when the table already exists is left to createTable.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.table.TableDescription;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_6_0__dummy_description extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool ddlTool = new DDLTool(connection);
        ddlTool.createTable(new TableDescription("test_table_40060")
            .addColumn(ColumnDescriptions.string("id"))
        );
    }
}

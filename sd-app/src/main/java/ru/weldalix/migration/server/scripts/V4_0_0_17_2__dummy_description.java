/*
 * Sets an integer type on the pos column in the table of every descendant of the catalog item
 * metaclass. For each descendant fqn, the script resolves the table name through migrationUtils
 * and reads the column's JDBC type. It changes the type unless that type is Types.NULL or already
 * BIGINT.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.Types;

import javax.inject.Inject;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.metainfoscripts.MetainfoMigrationUtils;

public class V4_0_0_17_2__dummy_description extends JavaMigrationScript
{
    public static final String COLUMN_NAME = "pos";

    @Inject
    MetainfoServiceBean metainfoService;

    @Inject
    MetainfoMigrationUtils migrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        // One column description is built once and reused for every table.
        ColumnDescription columnDescription = ColumnDescriptions.integer(COLUMN_NAME);
        MetaClassImpl mc = metainfoService.getMetaClass(Constants.CatalogItem.FQN);

        for (ClassFqn fqn : mc.getDescendants(false))
        {
            String tableName = migrationUtils.getTableName(fqn);
            int columnType = tool.getColumnType(null, tableName, COLUMN_NAME);
            // Types.NULL and BIGINT both mean the table is left alone; for example, a table
            // reporting NUMERIC for pos is rewritten.
            if (columnType != Types.NULL && Types.BIGINT != columnType)
            {
                tool.changeColumnType(null, tableName, columnDescription);
            }
        }
    }
}

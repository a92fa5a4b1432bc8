/*
 * Renames column num to number_ in tbl_servicecall, dropping the indexes on num before the rename.
 * It acts only when num exists and number_ does not, so a repeated run does nothing.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_16_0__dummy_description extends JavaMigrationScript
{
    private static final String NEW_COLUMN = "number_";
    private static final String OLD_COLUMN = "num";
    private static final String TABLE = "tbl_servicecall";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        if (tool.columnExists(null, TABLE, OLD_COLUMN) && !tool.columnExists(null, TABLE, NEW_COLUMN))
        {
            tool.dropIndexesOnColumn(TABLE, OLD_COLUMN);
            tool.renameColumn(TABLE, OLD_COLUMN, NEW_COLUMN);
        }
    }

}

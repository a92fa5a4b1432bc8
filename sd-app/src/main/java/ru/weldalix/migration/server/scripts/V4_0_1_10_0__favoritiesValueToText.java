/*
 * Changes the value column of tbl_sys_favoritesstorage to a long text type by rebuilding it under
 * a temporary name. migrate asks DDLTool for a free column name, creates the long column, copies
 * the data with copyValue, drops the original and renames the temporary column back to value. The
 * order matters, since dropping before copying would lose the stored values.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт изменения типа колонки value для таблицы tbl_sys_favoritesstorage на длинный текст
 */
public class V4_0_1_10_0__favoritiesValueToText extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_1_10_0__favoritiesValueToText.class);
    private static final String TABLE_NAME = "tbl_sys_favoritesstorage";
    private static final String COLUMN_NAME = "value";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        //   1) создаем временную колонку типа text
        //   2) переносим туда все, что было в value
        //   3) удаляем value
        //   4) переименовывем временную колонку как value
        String tempColumnName = tool.getAvailableColumnName(null, TABLE_NAME, COLUMN_NAME);
        // A null from getAvailableColumnName skips the whole migration, leaving the column
        // untouched and nothing logged.
        if(null != tempColumnName)
        {
            tool.createColumn(TABLE_NAME, ColumnDescriptions.longVarchar(tempColumnName));
            copyValue(tool, COLUMN_NAME, tempColumnName);
            tool.dropColumn(null, TABLE_NAME, COLUMN_NAME, false);
            tool.renameColumn(TABLE_NAME, tempColumnName, COLUMN_NAME);

            LOG.info("migration " + V4_0_1_10_0__favoritiesValueToText.class.getName() + " correctly finished");
        }
    }

    private void copyValue(DDLTool tool, String from, String to) throws Exception
    {
        // The statement copies every row in one pass, for example update tbl_sys_favoritesstorage
        // set <temp> = value, and runs on the tool's connection.
        String query = "update " + TABLE_NAME + " set " + to + " = " + from;

        try (PreparedStatement psmt = tool.getConnection().prepareStatement(query))
        {
            psmt.executeUpdate();
            LOG.info("Done copy descr: " + query);
        }
    }
}

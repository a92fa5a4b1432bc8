/*
 * Corrects two misspelled values in tbl_event.event_category, running one parameterized UPDATE per
 * entry of the rename map, and only when both the table and the column exist.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.ImmutableMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт миграции опечаток в категориях аудита
 */
public class V4_2_14_0__renameEventCategories extends JavaMigrationScript
{
    private String EVENT_TABLE = "tbl_event";
    private String EVENT_CATEGORY_COLUMN = "event_category";

    /**
     * Maps old value to new value: rows holding chengePasswd become changePasswd, and rows holding
     * notificationSendFaild become notificationSendFailed.
     */
    private ImmutableMap<String, String> renameEventCategories = ImmutableMap.<String, String>builder()
            .put("chengePasswd", "changePasswd")
            .put("notificationSendFaild", "notificationSendFailed")
            .build();

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        if (tool.tableExists(EVENT_TABLE) && tool.columnExists(null, EVENT_TABLE, EVENT_CATEGORY_COLUMN))
        {
            for (Map.Entry<String, String> entry : renameEventCategories.entrySet())
            {
                String oldValue = entry.getKey();
                String newValue = entry.getValue();
                renameCategoryName(tool, oldValue, newValue);
            }
        }
    }

    /**
     * Rows that already hold the new value do not match the where clause, so running the script
     * again changes nothing.
     */
    private void renameCategoryName(DDLTool tool, String oldValue, String newValue)
        throws SQLException
    {
        PreparedStatement statement = tool.getConnection().prepareStatement("update "
                    + EVENT_TABLE + " set "
                    + EVENT_CATEGORY_COLUMN + "=?"
                    + " where "  + EVENT_CATEGORY_COLUMN + "=?");
        // Parameter 1 is the set clause value and parameter 2 is the where clause value, so the
        // new value is bound first.
        statement.setString(1, newValue);
        statement.setString(2, oldValue);
        statement.executeUpdate();
    }
}

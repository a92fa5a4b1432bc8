/*
 * On Oracle only, converts tbl_event.event_message to CLOB and then recreates the table's primary
 * key on id. It returns early when the column is missing, when its type reads as Types.NULL, or
 * when it is already CLOB, so a repeated run changes nothing.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.Types;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.PrimaryKeyConstraint;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_17_1__dummy_description extends JavaMigrationScript
{
    private static final String EVENT_MESSAGE = "event_message";
    private static final String TBL_EVENT = "tbl_event";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        if (DDLTool.isOracle() && tool.columnExists(null, TBL_EVENT, EVENT_MESSAGE))
        {
            int columnType = tool.getColumnType(null, TBL_EVENT, EVENT_MESSAGE);
            if (columnType == Types.NULL || Types.CLOB == columnType)
            {
                return;
            }

            tool.changeColumnType(null, TBL_EVENT, ColumnDescriptions.clob(EVENT_MESSAGE));

            // The current primary key name is looked up rather than written out, and the key is
            // recreated on id after the type change.
            tool.dropConstraint(null, TBL_EVENT, tool.getPrimaryKeyName(TBL_EVENT));
            tool.addConstraint(TBL_EVENT, new PrimaryKeyConstraint("id"));
        }
    }
}

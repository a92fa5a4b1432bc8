/*
 * On Oracle only, converts tbl_comment.text to a CLOB and then drops the primary key and adds it
 * again on id. The existence and type checks mean that once the column is a CLOB, a rerun does
 * nothing.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.Types;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.PrimaryKeyConstraint;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_3_4_0__changeCommentTextColumnType extends JavaMigrationScript
{

    private static final String TABLE = "tbl_comment";
    private static final String COLUMN = "text";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        
        if(DDLTool.isOracle() && tool.columnExists(null, TABLE, COLUMN))
        {
            int columnType = tool.getColumnType(null, TABLE, COLUMN);
            // A NULL type code is skipped like CLOB, so only a column reported with some other
            // type is converted.
            if(columnType != Types.NULL && Types.CLOB != columnType)
            {
                tool.changeColumnType(null, TABLE, ColumnDescriptions.clob(COLUMN));
                // The current key is looked up by name from the database, dropped, then rebuilt on
                // id right after the type change.
                tool.dropConstraint(null, TABLE, tool.getPrimaryKeyName(TABLE));
                tool.addConstraint(TABLE, new PrimaryKeyConstraint("id"));
            }
        }
            
    }
}

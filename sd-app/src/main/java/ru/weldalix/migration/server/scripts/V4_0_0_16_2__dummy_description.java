/*
 * Changes the type of the description column in six tables to a long text type, CLOB on Oracle and
 * long varchar elsewhere, by going through a temporary column. For each table it gets a free
 * column name, creates that column with the new type, copies description into it, drops
 * description and renames the temporary column to description. The order matters: the data is
 * copied before the drop, and the rename can only take the name once the old column is gone.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_16_2__dummy_description extends JavaMigrationScript
{
    private static final String DESCRIPTION = "description";
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_0_16_2__dummy_description.class);
    private static final ArrayList<String> TABLES = Lists.newArrayList("tbl_servicecall", "tbl_agreement",
            "tbl_slmservice", "tbl_servicetime", "tbl_valuemap", "tbl_file");

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        for (String tableName : TABLES)
        {
            String tempColumnName = tool.getAvailableColumnName(null, tableName, DESCRIPTION);
            // A null name from getAvailableColumnName means the table is skipped.
            if (tempColumnName != null)
            {
                tool.createColumn(tableName, getDescriptionColumn(tempColumnName));
                copyDescr(tool, tableName, DESCRIPTION, tempColumnName);
                tool.dropColumn(null, tableName, DESCRIPTION, false);
                tool.renameColumn(tableName, tempColumnName, DESCRIPTION);
            }
        }

        LOG.info("migration " + V4_0_0_16_2__dummy_description.class.getName() + " correctly finished");
    }

    private void copyDescr(DDLTool tool, String tableName, String from, String to) throws Exception
    {
        // One statement with no WHERE copies every row; for tbl_file it reads "update tbl_file set
        // <temp> = description".
        String query = "update " + tableName + " set "
                + to + " = " + from;
        try (PreparedStatement psmt = tool.getConnection().prepareStatement(query))
        {
            psmt.executeUpdate();
            LOG.info("Done copy descr: " + query);
        }
    }

    private ColumnDescription getDescriptionColumn(String columnName)
    {
        // The database is checked statically, so every table gets the same type in one run.
        return DDLTool.isOracle()
                ? ColumnDescriptions.clob(columnName)
                : ColumnDescriptions.longVarchar(columnName);
    }
}

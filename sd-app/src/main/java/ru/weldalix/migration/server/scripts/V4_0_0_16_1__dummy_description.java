/*
 * Replaces null or empty master and slave values in tbl_sys_permittedrelation with the id of
 * Constants.NOONE. Nothing happens unless both columns exist. When they do, updateColumn runs one
 * parameterised update per column, first master and then slave.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_16_1__dummy_description extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_0_16_1__dummy_description.class);
    private static final String TABLE = "tbl_sys_permittedrelation";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        if (tool.columnExists(null, TABLE, "master") && tool.columnExists(null, TABLE, "slave"))
        {
            updateColumn(tool, "master");
            updateColumn(tool, "slave");
        }
    }

    private void updateColumn(DDLTool tool, String column) throws Exception
    {
        // Only the column name is concatenated and both values are bound. For "master" the
        // statement is "update tbl_sys_permittedrelation set master = ? where master is null or
        // master = ?". The separate null test is needed because "= ''" never matches NULL in SQL.
        String query = "update " + TABLE + " set " + column + " = ? "
                + " where " + column + " is null or " + column + " = ?";
        // try-with-resources closes the statement, while the connection obtained from the tool
        // stays open.
        try (PreparedStatement psmt = tool.getConnection().prepareStatement(query))
        {
            psmt.setString(1, Constants.NOONE.getId());
            psmt.setString(2, "");
            psmt.executeUpdate();
            LOG.info("Done query: " + query);
        }
    }

}

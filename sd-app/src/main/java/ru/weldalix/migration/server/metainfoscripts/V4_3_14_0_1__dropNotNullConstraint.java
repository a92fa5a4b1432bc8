/*
 * Makes column source_uuid of table tbl_file nullable, using the ALTER syntax of the database that
 * DDLTool reports. The statement runs once on the migration connection, and the query is logged.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.sql.PreparedStatement;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Снимает ограничение NOT NULL с колонки source_uuid таблицы tbl_file.
 */
public class V4_3_14_0_1__dropNotNullConstraint extends JavaMigrationScript
{
    private static final String FILE_TABLE = "tbl_file";

    private static final String SOURCE_COLUMN = "source_uuid";

    @Override
    public void migrate(Connection connection)
            throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        final String query = getQuery();
        try (PreparedStatement statement = tool.getConnection().prepareStatement(query);)
        {
            statement.executeUpdate();
            LOG.info("Done query: " + query);
        }
    }

    /**
     * Checks Oracle, then MS SQL, then PostgreSQL, and returns null for any other database.
     */
    private String getQuery()
    {
        if (DDLTool.isOracle())
        {
            return "ALTER TABLE " + FILE_TABLE + " MODIFY ( " + SOURCE_COLUMN + " NULL)";
        }
        if (DDLTool.isMSSQL())
        {
            // SQL Server's ALTER COLUMN needs the column type restated along with NULL.
            return "ALTER TABLE " + FILE_TABLE + " ALTER COLUMN " + SOURCE_COLUMN + " VARCHAR(255) NULL";
        }
        if (DDLTool.isPostgres())
        {
            return "ALTER TABLE " + FILE_TABLE + " ALTER COLUMN " + SOURCE_COLUMN + " DROP NOT NULL ";
        }
        return null;
    }
}

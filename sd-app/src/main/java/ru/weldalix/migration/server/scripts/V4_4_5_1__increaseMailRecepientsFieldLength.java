/*
 * Widens the mail_to and cc columns of tbl_mail_sys to a varchar of 4000 through the dialect's
 * change-column-type query. A column missing from the current schema is logged and skipped, and
 * the other column is still processed.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.hibernate.DDLDialect;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт для увеличения размера полей с получателями
 */
public class V4_4_5_1__increaseMailRecepientsFieldLength extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_1_10_0__favoritiesValueToText.class);
    private static final String TABLE_NAME = "tbl_mail_sys";
    private static final String TO_COLUMN_NAME = "mail_to";
    private static final String CC_COLUMN_NAME = "cc";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        update(tool, TABLE_NAME, TO_COLUMN_NAME);
        update(tool, TABLE_NAME, CC_COLUMN_NAME);
    }

    /**
     * @param tool - инструмент для работы с ддл
     * @param tableName - имя таблицы
     * @param columnName - имя колонки
     * @throws SQLException
     */
    private void update(DDLTool tool, String tableName, String columnName) throws SQLException
    {
        DDLDialect dialect = DDLTool.getDialect();

        // The check uses the same schema that the query below is built for.
        if (!tool.columnExists(DDLTool.getSchema(), tableName, columnName))
        {
            LOG.info("Column '{}' not found in table '{}", columnName, tableName);
            return;
        }

        // The dialect builds the type-change statement for the active database, with 4000 as the
        // varchar length. A failing statement throws SQLException out of migrate.
        String query = dialect.getChangeColumnTypeQuery(DDLTool.getSchema(),
            tableName,
            columnName,
            dialect.getVarcharType(4000));
        try (PreparedStatement psmt = tool.getConnection().prepareStatement(query))
        {
            psmt.executeUpdate();
            LOG.info("Done query: {}", query);
        }
    }
}

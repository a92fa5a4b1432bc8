/*
 * Adds a bigint table_size column to tbl_report_instance when it is missing, then fills every null
 * table_size with the maximum table size from ReportsConfiguration. Rows that already have a value
 * keep it, so a rerun only touches new nulls.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.inject.Inject;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.reports.server.ReportsConfiguration;

/**
 * Выставление лимита на размер таблицы с данными
 */
public class V4_4_5_3__setReportTableSize extends JavaMigrationScript
{
    private String REPORT_INSTANCE_TABLE = "tbl_report_instance";
    private String TABLE_SIZE_COLUMN = "table_size";
    @Inject
    ReportsConfiguration reportsConfiguration;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        if (tool.tableExists(REPORT_INSTANCE_TABLE) && !tool.columnExists(REPORT_INSTANCE_TABLE, TABLE_SIZE_COLUMN))
        {
            tool.createColumn(REPORT_INSTANCE_TABLE, ColumnDescriptions.bigint(TABLE_SIZE_COLUMN));
        }

        // Checked again because the column may have just been created above; in practice only a
        // missing table skips this branch.
        if (tool.tableExists(REPORT_INSTANCE_TABLE) && tool.columnExists(REPORT_INSTANCE_TABLE, TABLE_SIZE_COLUMN))
        {
            String query = String.format("update %1$s set %2$s = ? where %2$s is null",
                REPORT_INSTANCE_TABLE,
                TABLE_SIZE_COLUMN);

            try (PreparedStatement statement = tool.getConnection().prepareStatement(query))
            {
                // The configured maximum becomes the limit of each report instance that had none.
                statement.setLong(1, reportsConfiguration.getMaxTableSize());
                statement.executeUpdate();
            }
        }
    }
}

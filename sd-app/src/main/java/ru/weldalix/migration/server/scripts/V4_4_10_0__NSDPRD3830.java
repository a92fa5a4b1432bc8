/*
 * Moves employee license keys from the license column of tbl_employee into a new table,
 * tbl_employee_licenses. The new table holds one (employee id, license) row for each employee that
 * has a license, and the old column is then dropped. The script runs only when the new table is
 * absent and the old column still exists, so a second run does nothing.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.NotNullConstraint;
import ru.weldalix.core.server.hibernate.table.TableDescription;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Создание таблицы под ключи лицензий для сотрудников и перенос значений
 */
public class V4_4_10_0__NSDPRD3830 extends JavaMigrationScript
{
    private static final String TABLE_EMPLOYEE = "tbl_employee";
    private static final String TABLE_EMPLOYEE_LICENSES = "tbl_employee_licenses";
    private static final String COLUMN_EMPLOYEE_ID = "empl_id";
    private static final String COLUMN_LICENSE = "license";
    private static final String DATA_QUERY =
        "INSERT INTO tbl_employee_licenses (empl_id, license) SELECT id, license FROM tbl_employee WHERE license IS NOT NULL AND license != ''";
    private static final String DATA_QUERY_ORACLE =
        "INSERT INTO tbl_employee_licenses (empl_id, license) SELECT id, license FROM tbl_employee WHERE license IS NOT NULL";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        if (!tool.tableExists(TABLE_EMPLOYEE_LICENSES) && tool.columnExists(null, TABLE_EMPLOYEE, COLUMN_LICENSE))
        {
            ColumnDescription idColumn = ColumnDescriptions.bigint(COLUMN_EMPLOYEE_ID);
            idColumn.addConstraint(new NotNullConstraint());

            ColumnDescription licenseColumn = ColumnDescriptions.string(COLUMN_LICENSE);

            tool.createTable(new TableDescription(TABLE_EMPLOYEE_LICENSES, idColumn, licenseColumn));

            // Oracle stores an empty string as NULL, so its query needs only the IS NOT NULL test.
            // Other databases also exclude empty strings.
            String query = DDLTool.isOracle() ? DATA_QUERY_ORACLE : DATA_QUERY;
            tool.executeUpdate(query);

            // The copy runs before the drop, otherwise the values would be lost. Indexes on the
            // column are removed before the column itself.
            tool.dropIndexesOnColumn(TABLE_EMPLOYEE, COLUMN_LICENSE);
            tool.dropColumn(null, TABLE_EMPLOYEE, COLUMN_LICENSE, false);
        }
    }
}

/*
 * Judges a schema empty when it has no tbl_employee table. On Oracle the name is upper-cased to
 * match how Oracle stores unquoted identifiers.
 */
package ru.weldalix.migration.server;

import com.googlecode.flyway.core.dbsupport.Schema;

import java.sql.SQLException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hibernate.DDLTool;

@Component
public class MigrationUtils
{
    private static final String TBL_EMPLOYEE = "tbl_employee";

    public boolean isEmptySchema(Schema currentSchema)
            throws SQLException
    {
        String tableName = DDLTool.isOracle() ? TBL_EMPLOYEE.toUpperCase() : TBL_EMPLOYEE;
        return !currentSchema.getTable(tableName).exists();
    }
}

/*
 * Drops the constraint on tbl_folder whose name CaseConstarintSchemaUpdater.getConstraintName
 * derives from the table name. The table and the constraint are both checked first, so the script
 * does nothing when either is absent, including on a rerun.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.flex.spi.CaseConstarintSchemaUpdater;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 *
 * <h5>Сделаны изменения</h5>
 * Удаление существующего констрейнта таблицы tbl_folder
 */
public class V4_2_0_3_0__NSDPRD_2338 extends JavaMigrationScript
{
    public static final String TABLE_FOLDER_NAME = "tbl_folder"; //$NON-NLS-1$

    @Override
    public void migrate(Connection connection)
            throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        String constraintName = CaseConstarintSchemaUpdater.getConstraintName(TABLE_FOLDER_NAME);
        if(tool.tableExists(TABLE_FOLDER_NAME) && tool.constraintExists(null, constraintName))
            tool.dropConstraint(null, TABLE_FOLDER_NAME, constraintName);
    }
}

/*
 * Performs a single guarded table rename through DDLTool on the migration connection.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт переименовывающий таблицу расширений tbl_servicecallevt на tbl_servicecall__evt
 */
public class V4_0_0_6_5__dummy_description extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        // The existence check leaves databases without the old table untouched, so a rerun after
        // the rename does nothing.
        if(tool.tableExists("tbl_servicecallevt"))
        {
            tool.renameTable("tbl_servicecallevt", "tbl_servicecall__evt");
        }
    }
}

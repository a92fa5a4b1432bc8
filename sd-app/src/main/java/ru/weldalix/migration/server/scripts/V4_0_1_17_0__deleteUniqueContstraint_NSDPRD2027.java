/*
 * Performs one DDLTool call that removes the indexes of a single column, with no metainfo lookup
 * and no existence check before it.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Удаляет индексы на колонке inventory_number таблицы tbl_slmservice
 */
public class V4_0_1_17_0__deleteUniqueContstraint_NSDPRD2027 extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        tool.dropIndexesOnColumn("tbl_slmservice", "inventory_number", true);
    }
}

/*
 * Drops idx_event_category from tbl_event only when indexExists finds it, so a database where the
 * index is already gone passes without error. The lookup uses only the index name, while dropIndex
 * also gets the table.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Удаление индекса idx_event_category с таблицы tbl_event
 */
public class V4_2_15_1__nsdprd2842second extends JavaMigrationScript
{
    private String EVENT_TABLE = "tbl_event";
    private String EVENT_CATEGORY_INDEX = "idx_event_category";
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        
        if(tool.indexExists(EVENT_CATEGORY_INDEX))
        {
            tool.dropIndex(EVENT_TABLE, EVENT_CATEGORY_INDEX);
        }
    }
}

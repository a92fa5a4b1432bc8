/*
 * Renames the index idx_service_state on tbl_slmservice to idx_slmservice_state only when the old
 * index is present and the new one is not, so a rerun, or a database that already has the new
 * name, is left alone.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.ResultSet;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переименовывает старый индекс на tbl_slmservice для поля state в idx_slmservice_state
 *
 */
public class V4_2_11_1__rename_slmservice_state_index extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        // Names are put into the dialect's canonical form so the metadata lookup matches how the
        // database stores identifiers.
        String tableName = DDLTool.getDialect().getCanonicalIdentifier("tbl_slmservice");
        String oldIndexName = DDLTool.getDialect().getCanonicalIdentifier("idx_service_state");
        String newIndexName = DDLTool.getDialect().getCanonicalIdentifier("idx_slmservice_state");
        boolean newExist = false;
        boolean oldExist = false;

        try(ResultSet rs = connection.getMetaData().getIndexInfo(null, null, tableName, false, false))
        {
            while(rs.next())
            {
                String indexName = rs.getString("INDEX_NAME");
                // getIndexInfo returns one row per indexed column, so the flags are ORed over all
                // rows and the names are compared ignoring case.
                oldExist |= oldIndexName.equalsIgnoreCase(indexName);
                newExist |= newIndexName.equalsIgnoreCase(indexName);
            }
        }
        
        if(oldExist && !newExist)
        {
            tool.renameIndex(oldIndexName, newIndexName);
        }
    }
}

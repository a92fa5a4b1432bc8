/*
 * Makes sure tbl_mail_log_record has an index on event_date named idx_mail_log_rec_event_date, but
 * only when the table exists. All three names are first put into the dialect's canonical form so
 * that the lookups match how the database stores identifiers. If the column has no index, one is
 * created. If it has one under another name, that index is renamed, with the names compared
 * case-insensitively.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLDialect;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Исправляет имя индекса для колонки [event_date] таблицы [tbl_mail_log_record].<br>
 * Если индекс отсутсвует, то добавляется новый.<br>
 * 
 */
public class V4_5_0_11__addIdxToEventDateMailLogRecord extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        DDLDialect dialect = DDLTool.getDialect();

        String idxName = dialect.getCanonicalIdentifier("idx_mail_log_rec_event_date");
        String tableName = dialect.getCanonicalIdentifier("tbl_mail_log_record");
        String columnName = dialect.getCanonicalIdentifier("event_date");

        if (tool.tableExists(tableName))
        {
            String currentIdxName = tool.getExistingIndexName(tableName, columnName);
            // Индекс отсутсвует - добавляем
            if (null == currentIdxName)
            {
                tool.createIndex(idxName, tableName, columnName);
            }
            else if (!idxName.equalsIgnoreCase(currentIdxName))
            {
                // Имя индекса отличается от ожидаемого - переименовываем
                tool.renameIndex(currentIdxName, idxName);
            }
        }
    }
}

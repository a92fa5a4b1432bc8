/*
 * Renames four columns of tbl_chatsession in pairs, where the name at each position of OLD_COLUMNS
 * maps to the name at the same position of NEW_COLUMNS. A pair is renamed only when the old column
 * exists and the new one does not, so a table that is already fully or partly migrated is left as
 * it is. Indexes on the old column are dropped before the rename.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.util.ArrayList;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переименовывает колонки таблицы tbl_chatsession из старых имен в новые, если новых колонок еще нет
 * 
 */
public class V4_4_7_0__NSDPRD3440 extends JavaMigrationScript
{
    // Порядок важен
    private static final ArrayList<String> OLD_COLUMNS = Lists.newArrayList("site$replied", "site$question",
            "site$fromquestion", "site$chatoperator");
    /**
     * Must keep the same order and length as OLD_COLUMNS, because migrate pairs the two lists by
     * index and get(i) on a shorter list would throw.
     */
    private static final ArrayList<String> NEW_COLUMNS = Lists.newArrayList("replied", "question", "fromquestion_id",
            "chatoperator_id");
    private static final String TABLE = "tbl_chatsession";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        for (int i = 0; i < OLD_COLUMNS.size(); i++)
        {
            String oldColumnName = OLD_COLUMNS.get(i);
            String newColumnName = NEW_COLUMNS.get(i);
            if (tool.columnExists(null, TABLE, oldColumnName) && !tool.columnExists(null, TABLE, newColumnName))
            {
                // Indexes on the old column are dropped before the rename, so none is left
                // referring to the old name.
                tool.dropIndexesOnColumn(TABLE, oldColumnName);
                tool.renameColumn(TABLE, oldColumnName, newColumnName);
            }
        }
    }
}

/*
 * Finds the index on tbl_sys_planned_event whose columns are exactly subject and eventactioncode,
 * and drops it through dropConstraint. allIndexInfo passes the index metadata ResultSet to the
 * callback. getIndexInfos groups the metadata rows into a set of column names per index name, and
 * getIndexName returns the first index whose set equals COLUMNS.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_15_0__dummy_description extends JavaMigrationScript
{
    /**
     * The names are lower case because column names read from the metadata are lower-cased before
     * they are compared with this set.
     */
    private static final Set<String> COLUMNS = Sets.newHashSet("subject", "eventactioncode");

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        tool.allIndexInfo(null, new DDLTool.Function<ResultSet, Void>()
        {
            @Override
            public Void apply(ResultSet input) throws SQLException
            {
                // A null ResultSet ends the callback without dropping anything.
                if (input == null)
                    return null;
                String indexName = getIndexName(getIndexInfos(input));
                tool.dropConstraint(null, "tbl_sys_planned_event", indexName);
                return null;
            }

            private Map<String, Set<String>> getIndexInfos(ResultSet input) throws SQLException
            {
                Map<String, Set<String>> indexInfos = Maps.newHashMap();
                while (input.next())
                {
                    String tableName = input.getString("TABLE_NAME");
                    String indexName = input.getString("INDEX_NAME");
                    // Lower-casing makes the match independent of how the database reports case;
                    // for example, "EVENTACTIONCODE" becomes "eventactioncode".
                    String columnName = input.getString("COLUMN_NAME").toLowerCase();
                    // The metadata is requested with a null first argument and can hold rows of
                    // other tables, which are skipped here.
                    if (!tableName.equalsIgnoreCase("tbl_sys_planned_event"))
                        continue;
                    Set<String> columns = indexInfos.get(indexName);
                    if (columns == null)
                        columns = Sets.newHashSet();
                    columns.add(columnName);
                    // The put is needed so that a newly created set gets stored; putting back an
                    // existing set changes nothing.
                    indexInfos.put(indexName, columns);
                }

                return indexInfos;
            }

            private String getIndexName(Map<String, Set<String>> indexInfos)
            {
                for (Map.Entry<String, Set<String>> indexInfo : indexInfos.entrySet())
                {
                    // Together the two checks require equal sets. For example, {subject,
                    // eventactioncode, escalationcode} holds both columns but has size 3, not 2,
                    // so it is rejected.
                    if (indexInfo.getValue().containsAll(COLUMNS) && indexInfo.getValue().size() == COLUMNS.size())
                    {
                        return indexInfo.getKey();
                    }
                }
                return null;
            }
        });
    }
}

// Stand-in for the Lucene JDBC store class RAMJdbcIndexOutput: writes an index file to memory only and
// stores it in the directory's table when closed.
package org.apache.lucene.store.jdbc.index;

import org.apache.lucene.store.jdbc.JdbcDirectory;
import org.apache.lucene.store.jdbc.JdbcFileEntrySettings;

/**
 * Запись файла индекса только в память; при закрытии файл сохраняется строкой таблицы.
 */
public class RAMJdbcIndexOutput extends RAMAndFileJdbcIndexOutput
{
    public RAMJdbcIndexOutput(String name, JdbcDirectory directory, JdbcFileEntrySettings settings)
    {
        super(name, directory, Long.MAX_VALUE);
    }
}

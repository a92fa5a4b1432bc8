// Stand-in for the Lucene JDBC store class FileJdbcIndexOutput: writes an index file to a temporary
// file and stores it in the directory's table when closed.
package org.apache.lucene.store.jdbc.index;

import org.apache.lucene.store.jdbc.JdbcDirectory;
import org.apache.lucene.store.jdbc.JdbcFileEntrySettings;

/**
 * Запись файла индекса во временный файл; при закрытии файл сохраняется строкой таблицы.
 */
public class FileJdbcIndexOutput extends RAMAndFileJdbcIndexOutput
{
    public FileJdbcIndexOutput(String name, JdbcDirectory directory, JdbcFileEntrySettings settings)
    {
        super(name, directory, -1L);
    }
}

// Stand-in for the Lucene JDBC store class OracleFileJdbcIndexOutput: as FileJdbcIndexOutput (writes to
// a temporary file), but stores the file the Oracle way: inserts EMPTY_BLOB() and writes into the locked BLOB.
package org.apache.lucene.store.jdbc.index.oracle;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.lucene.store.jdbc.JdbcDirectory;
import org.apache.lucene.store.jdbc.JdbcFileEntrySettings;
import org.apache.lucene.store.jdbc.index.FileJdbcIndexOutput;

/**
 * Запись файла индекса во временный файл для Oracle: строка вставляется с EMPTY_BLOB(), затем BLOB
 * блокируется и заполняется.
 */
public class OracleFileJdbcIndexOutput extends FileJdbcIndexOutput
{
    public OracleFileJdbcIndexOutput(String name, JdbcDirectory directory, JdbcFileEntrySettings settings)
    {
        super(name, directory, settings);
    }

    @Override
    protected void insertFile(Connection connection, String table, String fileName, InputStream data, long size)
            throws SQLException, IOException
    {
        OracleRAMAndFileJdbcIndexOutput.insertOracleBlob(connection, table, fileName, data, size);
    }
}

// Stand-in for the Lucene JDBC store class OracleRAMJdbcIndexOutput: as RAMJdbcIndexOutput (writes to
// memory only), but stores the file the Oracle way: inserts EMPTY_BLOB() and writes into the locked BLOB.
package org.apache.lucene.store.jdbc.index.oracle;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.lucene.store.jdbc.JdbcDirectory;
import org.apache.lucene.store.jdbc.JdbcFileEntrySettings;
import org.apache.lucene.store.jdbc.index.RAMJdbcIndexOutput;

/**
 * Запись файла индекса в память для Oracle: строка вставляется с EMPTY_BLOB(), затем BLOB
 * блокируется и заполняется.
 */
public class OracleRAMJdbcIndexOutput extends RAMJdbcIndexOutput
{
    public OracleRAMJdbcIndexOutput(String name, JdbcDirectory directory, JdbcFileEntrySettings settings)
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

// Stand-in for the Lucene JDBC store class OracleRAMAndFileJdbcIndexOutput: as RAMAndFileJdbcIndexOutput,
// but stores the file the Oracle way: inserts EMPTY_BLOB() and writes into the locked BLOB.
package org.apache.lucene.store.jdbc.index.oracle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.lucene.store.jdbc.JdbcDirectory;
import org.apache.lucene.store.jdbc.JdbcFileEntrySettings;
import org.apache.lucene.store.jdbc.index.RAMAndFileJdbcIndexOutput;

/**
 * Запись файла индекса для Oracle: строка вставляется с EMPTY_BLOB(), затем BLOB блокируется
 * SELECT ... FOR UPDATE и заполняется.
 */
public class OracleRAMAndFileJdbcIndexOutput extends RAMAndFileJdbcIndexOutput
{
    public OracleRAMAndFileJdbcIndexOutput(String name, JdbcDirectory directory, JdbcFileEntrySettings settings)
    {
        super(name, directory, settings);
    }

    @Override
    protected void insertFile(Connection connection, String table, String fileName, InputStream data, long size)
            throws SQLException, IOException
    {
        insertOracleBlob(connection, table, fileName, data, size);
    }

    static void insertOracleBlob(Connection connection, String table, String fileName, InputStream data, long size)
            throws SQLException, IOException
    {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table
                + " (name_, value_, size_, lf_, deleted_) VALUES (?, EMPTY_BLOB(), ?, ?, 0)"))
        {
            insert.setString(1, fileName);
            insert.setLong(2, size);
            insert.setLong(3, System.currentTimeMillis());
            insert.executeUpdate();
        }
        try (PreparedStatement select = connection.prepareStatement("SELECT value_ FROM " + table
                + " WHERE name_ = ? FOR UPDATE"))
        {
            select.setString(1, fileName);
            try (ResultSet rs = select.executeQuery())
            {
                if (!rs.next())
                {
                    throw new SQLException("Row of " + fileName + " vanished after insert");
                }
                Blob blob = rs.getBlob(1);
                try (OutputStream out = blob.setBinaryStream(1))
                {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = data.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}

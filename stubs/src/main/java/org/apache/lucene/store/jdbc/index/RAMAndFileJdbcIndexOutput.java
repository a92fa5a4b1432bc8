// Stand-in for the Lucene JDBC store class RAMAndFileJdbcIndexOutput: writes an index file to memory,
// moves it to a temporary file once it grows past a threshold, and stores it in the directory's table
// when closed.
package org.apache.lucene.store.jdbc.index;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.zip.CRC32;

import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.jdbc.JdbcDirectory;
import org.apache.lucene.store.jdbc.JdbcFileEntrySettings;

/**
 * Запись файла индекса: в память, а после порога "indexOutput.threshold" (байт) во временный файл;
 * при закрытии файл целиком сохраняется строкой таблицы каталога.
 */
public class RAMAndFileJdbcIndexOutput extends IndexOutput
{
    /**
     * Порог по умолчанию, после которого данные переносятся во временный файл, байт.
     */
    public static final long DEFAULT_THRESHOLD = 16 * 1024 * 1024L;

    private final String name;

    private final JdbcDirectory directory;

    private final long threshold;

    private final CRC32 crc = new CRC32();

    private ByteArrayOutputStream memory = new ByteArrayOutputStream();

    private File tempFile;

    private OutputStream fileStream;

    private long length;

    private boolean closed;

    public RAMAndFileJdbcIndexOutput(String name, JdbcDirectory directory, JdbcFileEntrySettings settings)
    {
        this(name, directory, settings.getSettingAsLong("indexOutput.threshold", DEFAULT_THRESHOLD));
    }

    protected RAMAndFileJdbcIndexOutput(String name, JdbcDirectory directory, long threshold)
    {
        this.name = name;
        this.directory = directory;
        this.threshold = threshold;
    }

    @Override
    public void writeByte(byte b) throws IOException
    {
        writeBytes(new byte[] { b }, 0, 1);
    }

    @Override
    public void writeBytes(byte[] b, int offset, int len) throws IOException
    {
        if (fileStream == null && length + len > threshold)
        {
            tempFile = File.createTempFile("lucene-jdbc-", ".tmp");
            fileStream = new FileOutputStream(tempFile);
            memory.writeTo(fileStream);
            memory = null;
        }
        if (fileStream != null)
        {
            fileStream.write(b, offset, len);
        }
        else
        {
            memory.write(b, offset, len);
        }
        crc.update(b, offset, len);
        length += len;
    }

    @Override
    public void flush() throws IOException
    {
        if (fileStream != null)
        {
            fileStream.flush();
        }
    }

    @Override
    public long getFilePointer()
    {
        return length;
    }

    @Override
    public long getChecksum()
    {
        return crc.getValue();
    }

    @Override
    public void close() throws IOException
    {
        if (closed)
        {
            return;
        }
        closed = true;
        try
        {
            InputStream data;
            if (fileStream != null)
            {
                fileStream.close();
                data = new FileInputStream(tempFile);
            }
            else
            {
                data = new ByteArrayInputStream(memory.toByteArray());
            }
            Connection connection = directory.getConnection();
            try (InputStream in = data)
            {
                directory.deleteFileRow(connection, name);
                insertFile(connection, directory.getTableName(), name, in, length);
            }
            catch (SQLException e)
            {
                throw new IOException("Failed to store " + name, e);
            }
            finally
            {
                directory.releaseConnection(connection);
            }
        }
        finally
        {
            if (tempFile != null && !tempFile.delete())
            {
                tempFile.deleteOnExit();
            }
        }
    }

    /**
     * Вставить строку файла с содержимым из потока.
     */
    protected void insertFile(Connection connection, String table, String fileName, InputStream data, long size)
            throws SQLException, IOException
    {
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + table
                + " (name_, value_, size_, lf_, deleted_) VALUES (?, ?, ?, ?, 0)"))
        {
            statement.setString(1, fileName);
            statement.setBinaryStream(2, data, size);
            statement.setLong(3, size);
            statement.setLong(4, System.currentTimeMillis());
            statement.executeUpdate();
        }
    }
}

// Stand-in for the Lucene JDBC store class JdbcDirectory: a Lucene Directory that keeps each index
// file as a row of one database table (name, contents, size, last change, deleted mark), read and
// written through JDBC with parameterised SQL.
package org.apache.lucene.store.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import org.apache.lucene.store.BaseDirectory;
import org.apache.lucene.store.IOContext;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.Lock;
import org.apache.lucene.store.LockFactory;
import org.apache.lucene.store.jdbc.index.RAMAndFileJdbcIndexOutput;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Каталог индекса Lucene в таблице БД: каждый файл индекса хранится строкой таблицы. Удаляемые
 * файлы сначала помечаются удалёнными (их ещё могут читать открытые читатели) и стираются
 * {@link #deleteMarkDeleted()} по прошествии срока из настроек.
 */
public class JdbcDirectory extends BaseDirectory
{
    /**
     * Таблица файлов индекса по умолчанию.
     */
    public static final String DEFAULT_TABLE_NAME = "lucene_index";

    private static final String INDEX_OUTPUT_TYPE = "indexOutput.type";

    private final DataSource dataSource;

    private final JdbcDirectorySettings settings;

    private final String tableName;

    /**
     * Открыть каталог в таблице {@link #DEFAULT_TABLE_NAME} источника данных приложения.
     *
     * @param isServiceInitializedOnAnyNode таблицу уже создал другой узел кластера; иначе она
     *            создаётся, если её ещё нет
     */
    public static JdbcDirectory create(boolean isServiceInitializedOnAnyNode) throws IOException
    {
        WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
        if (context == null)
        {
            throw new IOException("No web application context to take the data source from");
        }
        DataSource dataSource;
        try
        {
            dataSource = context.getBean(DataSource.class);
        }
        catch (NoUniqueBeanDefinitionException e)
        {
            dataSource = context.getBean("dataSource", DataSource.class);
        }
        JdbcDirectory directory = new JdbcDirectory(dataSource, new JdbcDirectorySettings(), DEFAULT_TABLE_NAME);
        if (!isServiceInitializedOnAnyNode)
        {
            directory.createTableIfMissing();
        }
        return directory;
    }

    public JdbcDirectory(DataSource dataSource, JdbcDirectorySettings settings, String tableName) throws IOException
    {
        this.dataSource = dataSource;
        this.settings = settings;
        this.tableName = tableName;
        setLockFactory(new JdbcLockFactory());
    }

    public JdbcDirectorySettings getSettings()
    {
        return settings;
    }

    public String getTableName()
    {
        return tableName;
    }

    /**
     * Соединение текущей транзакции Spring, если она есть, иначе новое соединение из пула.
     */
    public Connection getConnection() throws IOException
    {
        try
        {
            return DataSourceUtils.getConnection(dataSource);
        }
        catch (RuntimeException e)
        {
            throw new IOException("Failed to get a connection", e);
        }
    }

    public void releaseConnection(Connection connection)
    {
        DataSourceUtils.releaseConnection(connection, dataSource);
    }

    /**
     * Создать таблицу файлов индекса, если её нет.
     */
    public void createTableIfMissing() throws IOException
    {
        Connection connection = getConnection();
        try
        {
            if (tableExists(connection))
            {
                return;
            }
            // This stub picks the blob column type from the database product name and builds the
            // CREATE TABLE text itself, where the library class takes its column types and SQL
            // from a dialect object.
            String product = connection.getMetaData().getDatabaseProductName().toLowerCase(Locale.ROOT);
            String blobType = product.contains("postgres") ? "BYTEA"
                    : product.contains("microsoft") ? "VARBINARY(MAX)" : "BLOB";
            try (Statement statement = connection.createStatement())
            {
                statement.executeUpdate("CREATE TABLE " + tableName + " (name_ VARCHAR(100) NOT NULL PRIMARY KEY, value_ "
                        + blobType + ", size_ NUMERIC(19) NOT NULL, lf_ NUMERIC(19) NOT NULL, deleted_ NUMERIC(1) NOT NULL)");
            }
        }
        catch (SQLException e)
        {
            throw new IOException("Failed to create table " + tableName, e);
        }
        finally
        {
            releaseConnection(connection);
        }
    }

    private boolean tableExists(Connection connection) throws SQLException
    {
        DatabaseMetaData metaData = connection.getMetaData();
        for (String name : new String[] { tableName, tableName.toUpperCase(Locale.ROOT) })
        {
            try (ResultSet tables = metaData.getTables(null, null, name, new String[] { "TABLE" }))
            {
                if (tables.next())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Стереть файлы, помеченные удалёнными раньше срока из настроек.
     */
    public void deleteMarkDeleted() throws IOException
    {
        long before = System.currentTimeMillis() - settings.getDeleteMarkDeletedDelta();
        update("DELETE FROM " + tableName + " WHERE deleted_ = 1 AND lf_ < ?", before);
    }

    @Override
    public String[] listAll() throws IOException
    {
        ensureOpen();
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement("SELECT name_ FROM " + tableName
                + " WHERE deleted_ = 0"))
        {
            List<String> names = new ArrayList<>();
            try (ResultSet rs = statement.executeQuery())
            {
                while (rs.next())
                {
                    names.add(rs.getString(1));
                }
            }
            return names.toArray(new String[names.size()]);
        }
        catch (SQLException e)
        {
            throw new IOException("Failed to list files", e);
        }
        finally
        {
            releaseConnection(connection);
        }
    }

    @Override
    public boolean fileExists(String name) throws IOException
    {
        ensureOpen();
        return selectSize(name) >= 0;
    }

    @Override
    public long fileLength(String name) throws IOException
    {
        ensureOpen();
        long size = selectSize(name);
        if (size < 0)
        {
            throw new FileNotFoundException(name);
        }
        return size;
    }

    @Override
    public void deleteFile(String name) throws IOException
    {
        ensureOpen();
        int count = update("UPDATE " + tableName + " SET deleted_ = 1, lf_ = ? WHERE name_ = ? AND deleted_ = 0",
                System.currentTimeMillis(), name);
        if (count == 0)
        {
            throw new FileNotFoundException(name);
        }
    }

    @Override
    public IndexOutput createOutput(String name, IOContext context) throws IOException
    {
        ensureOpen();
        JdbcFileEntrySettings entrySettings = settings.getFileEntrySettings(name);
        try
        {
            Class<?> outputClass = entrySettings.getSettingAsClass(INDEX_OUTPUT_TYPE, RAMAndFileJdbcIndexOutput.class);
            Constructor<?> constructor = outputClass.getConstructor(String.class, JdbcDirectory.class,
                    JdbcFileEntrySettings.class);
            return (IndexOutput)constructor.newInstance(name, this, entrySettings);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IOException("Failed to create the index output for " + name, e);
        }
    }

    /**
     * Удалить прежнюю строку файла (Lucene заново пишет файлы с теми же именами).
     */
    public void deleteFileRow(Connection connection, String name) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM " + tableName
                + " WHERE name_ = ?"))
        {
            statement.setString(1, name);
            statement.executeUpdate();
        }
    }

    @Override
    public void sync(Collection<String> names) throws IOException
    {
        // Файл записывается в таблицу целиком при закрытии его вывода.
        ensureOpen();
    }

    /**
     * This stub always loads the whole stored file into one in-memory array and ignores the
     * entry's indexInput.type setting, unlike the library class, which opens its input through the
     * class that setting names.
     */
    @Override
    public IndexInput openInput(String name, IOContext context) throws IOException
    {
        ensureOpen();
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement("SELECT value_ FROM " + tableName
                + " WHERE name_ = ? AND deleted_ = 0"))
        {
            statement.setString(1, name);
            try (ResultSet rs = statement.executeQuery())
            {
                if (!rs.next())
                {
                    throw new FileNotFoundException(name);
                }
                byte[] data;
                try (InputStream in = rs.getBinaryStream(1))
                {
                    data = in == null ? new byte[0] : readAll(in);
                }
                return new BytesIndexInput("JdbcIndexInput(" + name + ")", data, 0, data.length);
            }
        }
        catch (SQLException e)
        {
            throw new IOException("Failed to read " + name, e);
        }
        finally
        {
            releaseConnection(connection);
        }
    }

    @Override
    public void close() throws IOException
    {
        isOpen = false;
    }

    @Override
    public String toString()
    {
        return "JdbcDirectory(" + tableName + ")";
    }

    private long selectSize(String name) throws IOException
    {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement("SELECT size_ FROM " + tableName
                + " WHERE name_ = ? AND deleted_ = 0"))
        {
            statement.setString(1, name);
            try (ResultSet rs = statement.executeQuery())
            {
                return rs.next() ? rs.getLong(1) : -1;
            }
        }
        catch (SQLException e)
        {
            throw new IOException("Failed to read the size of " + name, e);
        }
        finally
        {
            releaseConnection(connection);
        }
    }

    private int update(String sql, Object... params) throws IOException
    {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
            {
                statement.setObject(i + 1, params[i]);
            }
            return statement.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new IOException("Failed to update " + tableName, e);
        }
        finally
        {
            releaseConnection(connection);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Чтение файла, целиком загруженного из таблицы.
     */
    private static final class BytesIndexInput extends IndexInput
    {
        private final byte[] data;

        private final int offset;

        private final int length;

        private int position;

        BytesIndexInput(String description, byte[] data, int offset, int length)
        {
            super(description);
            this.data = data;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public byte readByte() throws IOException
        {
            if (position >= length)
            {
                throw new java.io.EOFException("read past EOF: " + this);
            }
            return data[offset + position++];
        }

        @Override
        public void readBytes(byte[] b, int off, int len) throws IOException
        {
            if (position + len > length)
            {
                throw new java.io.EOFException("read past EOF: " + this);
            }
            System.arraycopy(data, offset + position, b, off, len);
            position += len;
        }

        @Override
        public void close()
        {
            // данные в памяти
        }

        @Override
        public long getFilePointer()
        {
            return position;
        }

        @Override
        public void seek(long pos) throws IOException
        {
            if (pos < 0 || pos > length)
            {
                throw new java.io.EOFException("seek past EOF: " + this);
            }
            position = (int)pos;
        }

        @Override
        public long length()
        {
            return length;
        }

        @Override
        public IndexInput slice(String sliceDescription, long sliceOffset, long sliceLength) throws IOException
        {
            if (sliceOffset < 0 || sliceLength < 0 || sliceOffset + sliceLength > length)
            {
                throw new IllegalArgumentException("slice out of bounds: " + sliceDescription);
            }
            return new BytesIndexInput(sliceDescription, data, offset + (int)sliceOffset, (int)sliceLength);
        }
    }

    /**
     * Блокировки индекса строками той же таблицы: блокировка взята, пока есть её строка. Строка
     * пишется отдельным соединением с автофиксацией, чтобы её видели другие узлы.
     */
    private final class JdbcLockFactory extends LockFactory
    {
        @Override
        public Lock makeLock(final String lockName)
        {
            final String name = lockPrefix == null ? lockName : lockPrefix + "-" + lockName;
            return new Lock()
            {
                @Override
                public boolean obtain() throws IOException
                {
                    try (Connection connection = dataSource.getConnection())
                    {
                        connection.setAutoCommit(true);
                        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + tableName
                                + " (name_, value_, size_, lf_, deleted_) VALUES (?, NULL, 0, ?, 0)"))
                        {
                            statement.setString(1, name);
                            statement.setLong(2, System.currentTimeMillis());
                            statement.executeUpdate();
                            return true;
                        }
                        catch (SQLException e)
                        {
                            if (isLocked(connection))
                            {
                                return false;
                            }
                            throw e;
                        }
                    }
                    catch (SQLException e)
                    {
                        throw new IOException("Failed to obtain lock " + name, e);
                    }
                }

                @Override
                public void close() throws IOException
                {
                    try (Connection connection = dataSource.getConnection())
                    {
                        connection.setAutoCommit(true);
                        deleteFileRow(connection, name);
                    }
                    catch (SQLException e)
                    {
                        throw new IOException("Failed to release lock " + name, e);
                    }
                }

                @Override
                public boolean isLocked() throws IOException
                {
                    try (Connection connection = dataSource.getConnection())
                    {
                        return isLocked(connection);
                    }
                    catch (SQLException e)
                    {
                        throw new IOException("Failed to check lock " + name, e);
                    }
                }

                private boolean isLocked(Connection connection) throws SQLException
                {
                    try (PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM " + tableName
                            + " WHERE name_ = ?"))
                    {
                        statement.setString(1, name);
                        try (ResultSet rs = statement.executeQuery())
                        {
                            return rs.next();
                        }
                    }
                }

                @Override
                public String toString()
                {
                    return "JdbcLock(" + name + ")";
                }
            };
        }

        @Override
        public void clearLock(String lockName) throws IOException
        {
            makeLock(lockName).close();
        }
    }
}

/*
 * Keeps file content as a BLOB in a DBFileContent row whose id is the file's storage id, using the
 * current Hibernate session. Content is read fully into a byte array and GZIP-compressed first
 * when the file is flagged compressed; reads use the same flag to decide whether to wrap the
 * stream in a GZIPInputStream. Before an existing BLOB is replaced or deleted, a callback is
 * registered on the JTA transaction that unlinks the PostgreSQL large object just before the
 * transaction completes. There is no file path, so getFilePath returns null.
 */
package ru.weldalix.core.server.filestorage.spi.storages;

import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.io.IOUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.Work;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileStorageException;
import ru.weldalix.core.server.filestorage.spi.DBFileContent;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.jta.ds.BaseSynchronization;

/**
 * Стратегия хранения файлов в БД
 */
@Component
public class DBStorageStrategy implements StorageStrategy
{
    private final static Logger LOG = LoggerFactory.getLogger(DBStorageStrategy.class);

    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Inject
    private TransactionManager txManager;

    @Override
    public void checkIfContentExists(File file)
    {
        // Наличие содержимого проверяется попыткой его получить
        IOUtils.closeQuietly(getContent(file));
    }

    @Override
    public void compress(File file)
    {
        assertFile(file);
        LOG.debug("Compress content for {}", file);
        DBFileContent content = get(file);
        // The old stream is read fully into memory here, before the old BLOB is scheduled for
        // clearing.
        Blob blob = getSession().getLobHelper().createBlob(doCompress(content.getStream()));
        doClearBlob(content);
        // The flag is set before both updates so that the file row and the content row agree on
        // the format.
        file.setCompressed(true);
        content.setContent(blob);
        getSession().update(file);
        getSession().update(content);
    }

    @Override
    public void delContent(File file, @Nullable String repositoryId)
    {
        assertFile(file);
        LOG.debug("Deleting content for {}", file);
        DBFileContent content = get(file);
        doDelContent(content);
    }

    @Override
    public InputStream getContent(File file)
    {
        assertFile(file);
        LOG.debug("Getting content for {}", file);
        DBFileContent content = get(file);
        // A missing row makes getStream throw FileStorageException("Content not found").
        return getStream(file, content);
    }

    @Override
    public String getFilePath(File file, @Nullable String repositoryId)
    {
        return null;
    }

    @Override
    public void setContent(File file, InputStream content)
    {
        assertFile(file);
        LOG.debug("Setting content for {}", file);
        // A new row gets the file's storage id as its own id, so the file and its content share
        // one key.
        DBFileContent dbContent =
                (DBFileContent)sessionFactory.getCurrentSession().get(DBFileContent.class, file.getIdForStorage());

        if (dbContent == null)
        {
            dbContent = new DBFileContent();
            dbContent.setId(file.getIdForStorage());
        }
        else
        {
            // An existing row's old large object is scheduled for unlink before the new BLOB
            // replaces it.
            doClearBlob(dbContent);
        }
        
        doSetContent(file, dbContent, content);
    }
    
    /**
     * Валидация {@link File}
     */
    protected void assertFile(File file)
    {
        Preconditions.checkNotNull(file, "File can't be null");
    }

    /**
     * Загрузить {@link DBFileContent} по {@link File}
     * 
     * @param file - файл
     */
    protected DBFileContent get(File file)
    {
        return (DBFileContent)getSession().get(DBFileContent.class, file.getIdForStorage());
    }

    Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    /**
     * Needs a running JTA transaction; without one the call fails and is rethrown as FxException.
     * The unlink itself runs later, in beforeCompletion.
     */
    private void doClearBlob(final DBFileContent content)
    {
        try
        {
            Transaction tx = txManager.getTransaction();
            tx.registerSynchronization(new BaseSynchronization()
            {
                public void beforeCompletion()
                {
                    // The session is fetched when the callback runs, not when it is registered.
                    final Session thisSession = getSession();
                    thisSession.doWork(new Work()
                    {
                        @Override
                        public void execute(Connection connection)
                                throws SQLException
                        {
                            // уничтожение Large Object если postgres
                            if (DDLTool.isPostgres())
                            {
                                // The table name comes from the Hibernate mapping, so the SQL
                                // follows whatever table DBFileContent is mapped to.
                                ClassMetadata clsMD = thisSession.getSessionFactory().getClassMetadata(DBFileContent.class);
                                String tableName = ((SingleTableEntityPersister)clsMD).getTableName();
                                // On PostgreSQL, lo_unlink frees the large object that the content
                                // column refers to, which removing or changing the row alone does
                                // not do. On other databases this step does nothing.
                                String sql = "select lo_unlink(content) from " + tableName + " where id=?";
                                CallableStatement stmt = connection.prepareCall(sql);
                                stmt.setLong(1, content.getId());
                                stmt.execute();
                            }
                        }
                    });
                }
            });
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    private byte[] doCompress(InputStream is)
    {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
                OutputStream os = new GZIPOutputStream(bos, true))
        {
            IOUtils.copy(is, os);
            // The stream is closed explicitly so the GZIP trailer is written before the bytes are
            // taken; try-with-resources would close it only after the return value had been built.
            os.close();
            bos.flush();
            return bos.toByteArray();
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    private void doDelContent(DBFileContent content)
    {
        // A null content row is ignored, which makes deleting absent content a no-op.
        if (null != content)
        {
            doClearBlob(content);
            getSession().delete(content);
        }
    }

    private void doSetContent(File file, DBFileContent dbContent, InputStream is)
    {
        try
        {
            byte[] bytes;
            // The compressed flag chooses the stored format, and getStream uses the same flag when
            // reading.
            if (file.isCompressed())
            {
                bytes = doCompress(is);
            }
            else
            {
                bytes = org.apache.commons.io.IOUtils.toByteArray(is);
            }
            dbContent.setContent(getSession().getLobHelper().createBlob(bytes));
            // saveOrUpdate handles both a new row and one loaded from the session.
            getSession().saveOrUpdate(dbContent);
        }
        catch (IOException e)
        {
            LOG.debug(e.getMessage(), e);
            throw new FxException(e);
        }
    }

    private InputStream getStream(File file, DBFileContent content)
    {
        try
        {
            if (null == content)
            {
                throw new FileStorageException("Content not found");
            }

            if (file.isCompressed())
            {
                // The GZIP header is read here; a bad header raises an IOException that is
                // rethrown as FxException.
                return new GZIPInputStream(content.getStream());
            }
            else
            {
                return content.getStream();
            }
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }
}

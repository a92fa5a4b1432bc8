/*
 * Base for storages addressed by a path. Subclasses supply the path, a way to open a stream on it
 * and a way to delete it. Reading wraps the stream in GZIP decompression when the file is flagged
 * compressed. Deletion waits for the current JTA transaction's commit callback, or runs at once
 * when there is no transaction. A storage id that resolves to no settings fails with a localized
 * FxException.
 */
package ru.weldalix.core.server.filestorage.spi.storages;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.filestorage.spi.FileStorageSettingsService;
import ru.weldalix.core.server.jta.ds.CommitSynchronization;
import ru.weldalix.core.server.util.MessageFacade;

public abstract class AbstractStorageStrategy implements StorageStrategy
{
    private final static Logger LOG = LoggerFactory.getLogger(AbstractStorageStrategy.class);

    @Inject
    private FileStorageSettingsService settingsService;

    @Inject
    private TransactionManager txManager;

    @Inject
    protected MessageFacade messages;

    @Override
    public void checkIfContentExists(File file)
    {
        // Наличие содержимого проверяется попыткой его получить
        IOUtils.closeQuietly(getContent(file));
    }

    @Override
    public final void delContent(File file, @Nullable final String repositoryId)
    {
        LOG.debug("delContent for file " + file.toString() + " in " + repositoryId);

        // The path is computed now and captured as final, so a deferred delete uses this location
        // even if the file's storage or compressed flag changes before commit.
        final String filePath = getFilePath(file, repositoryId);

        try
        {
            Transaction tx = txManager.getTransaction();
            if (null == tx)
            {
                doDelete(filePath);
                return;
            }

            // Registered on the transaction so the delete runs from its onCommit callback and not
            // at once.
            tx.registerSynchronization(new CommitSynchronization()
            {
                @Override
                protected void onCommit()
                {
                    doDelete(filePath);
                }
            });

        }
        catch (Exception e)
        {
            // Failures from the transaction manager, from registering the callback, or from an
            // immediate delete are rethrown as FxException.
            throw new FxException(e);
        }
    }

    @Override
    public final InputStream getContent(File file)
    {
        String filePath = getFilePath(file, file.getStorage());
        
        try
        {
            InputStream fileInputStream = getFileInputStream(filePath);
            // The compressed flag must match how the content was written, because it decides
            // whether the raw bytes are decoded as GZIP.
            if(!file.isCompressed()) return fileInputStream;
            return new GZIPInputStream(fileInputStream);
        }
        catch (IOException e)
        {
            // Any IOException, including a missing file or a bad GZIP header read by the
            // GZIPInputStream constructor, is reported as "fileDoesNotExistInStorage" with the
            // path.
            throw new FxException(messages.getMessage("fileDoesNotExistInStorage", filePath));
        }
    }


    protected abstract void doDelete(String filePath);


    protected abstract InputStream getFileInputStream(String filePath)
            throws IOException;


    /**
     * The id is passed through as given, null included; the exception is thrown only when the
     * settings service returns null.
     */
    protected final Storage getStorageSettings(@Nullable String storageId)
    {
        Storage repository = settingsService.getStorage(storageId);
        if (repository == null)
        {
            throw new FxException(messages.getMessage("fileStorageDoesNotExists", storageId));
        }
        return repository;
    }
}

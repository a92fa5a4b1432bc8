/*
 * Runs bulk operations on stored files for scripts: compressing every file of one storage, moving
 * every file from one storage to another, and reloading the storage settings. A null storage name
 * means the database storage, which has its own lock; each named storage gets one lock from a
 * static map shared by all instances. Locks are taken with tryLock, so a storage busy with another
 * bulk operation makes the call fail at once with FxException instead of waiting. Each file is
 * handled in its own new transaction, and a failure is counted in the returned result rather than
 * stopping the loop.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.filestorage.spi.FileStorageSettingsService;
import ru.weldalix.core.server.filestorage.spi.moving.FileMovingStrategy;
import ru.weldalix.core.server.filestorage.spi.moving.FileMovingStrategyFactory;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;

@Component
public class FileStorageApi implements IFileStorageApi
{
    /**
     * Counts returned by the bulk operations: all is the number of files found in the source
     * storage, and errors is the number whose transaction failed. The no-argument constructor
     * gives 0 and 0.
     */
    public class FilesOperationResultImpl implements FilesOperationResult
    {
        private long all = 0;
        private long errors = 0;

        public FilesOperationResultImpl()
        {
        }

        public FilesOperationResultImpl(long all, long errors)
        {
            this.all = all;
            this.errors = errors;
        }

        @Override
        public long getAllCount()
        {
            return all;
        }

        @Override
        public long getErrorsCount()
        {
            return errors;
        }

        @Override
        public String toString()
        {
            return "Files: " + getAllCount() + ". Errors: " + getErrorsCount();
        }
    }
    private static final Logger LOG = LoggerFactory.getLogger(FileStorageApi.class);
    @Inject
    private FileStorageSettingsService settingsService;
    @Inject
    private FileDao fileDao;
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoaderService;
    @Inject
    private FileContentStorage fileContentStorage;
    @Inject
    private MessageFacade messages;

    /**
     * Static, so there is one lock per storage name across every instance of this bean. Nothing in
     * this class removes an entry.
     */
    private static final ConcurrentMap<String, Lock> storageLocks = Maps.newConcurrentMap();
    private static final Lock dbStorageLock = new ReentrantLock();

    @Override
    public String code()
    {
       return "fileStorage";
    }

    @Override
    public FilesOperationResult compressAll(@Nullable String storage)
    {
        // An unknown storage name fails here, before any lock is taken.
        checkExists(storage);
        Lock storageLock = getLock(storage);
        if (storageLock.tryLock())
        {
            try
            {
                Collection<String> filesToCompress = fileDao.getFromStorage(storage);
                // position counts only files compressed without error, so the progress log shows
                // successes out of the total.
                long filesCount = filesToCompress.size();

                long position = 0;
                long errCount = 0;
                for (String fileUuid : filesToCompress)
                {
                    try
                    {
                        LOG.info("Compressing file '{}'...", fileUuid);
                        compress(fileUuid);
                        LOG.info("Files compressed {} of {}", ++position, filesCount);
                    }
                    catch (FxException e)
                    {
                        // Only FxException is caught. compress wraps any exception raised inside
                        // its runnable into one, so a single bad file does not abort the batch.
                        errCount++;
                    }
                }

                return new FilesOperationResultImpl(filesCount, errCount);
            }
            finally
            {
                // The unlock sits inside the branch where tryLock succeeded, so it only runs when
                // the lock is actually held.
                storageLock.unlock();
            }
        }
        else
        {
            throw new FxException(
                    messages.getMessage("fileStorage.compressing") + " "
                    + messages.getMessage("fileStorage.storageInUse", storage));
        }
    }

    @Override
    public FilesOperationResult moveAll(@Nullable String from, @Nullable String to)
    {
        checkExists(from);
        checkExists(to);

        // Moving a storage onto itself returns zero counts before any locking, which also avoids
        // trying the same lock twice.
        if (Objects.equal(from, to))
        {
            return new FilesOperationResultImpl();
        }

        Lock fromLock = getLock(from);
        if (fromLock.tryLock())
        {
            try
            {
                // Locks are taken source first, then target, and released in reverse order.
                // Because tryLock never waits, two opposite moves cannot block each other; one of
                // them simply fails.
                Lock toLock = getLock(to);
                if (toLock.tryLock())
                {
                    try
                    {
                        return syncMoveAll(from, to);
                    }
                    finally
                    {
                        toLock.unlock();
                    }
                }
                else
                {
                    throw new FxException(
                            messages.getMessage("fileStorage.moving") + " "
                            + messages.getMessage("fileStorage.storageInUse", to));
                }
            }
            finally
            {
                fromLock.unlock();
            }
        }
        else
        {
            throw new FxException(
                    messages.getMessage("fileStorage.moving") + " "
                    + messages.getMessage("fileStorage.storageInUse", from));
        }
    }

    @Override
    public boolean reload()
    {
        // Returns true once the settings reload returns; an exception from the settings service
        // propagates to the caller.
        settingsService.reload();
        return true;
    }

    private void checkExists(@Nullable String storage)
    {
        // null means the database storage and always passes. A name passes only if the settings
        // service knows it.
        if (null == storage)
        {
            return;
        }

        if (null != settingsService.getStorage(storage))
        {
            return;
        }

        throw new FxException(messages.getMessage("fileStorage.notExists", storage));
    }

    private Object code(Storage storageCode)
    {
        // Label for log messages: "DB" when the storage is null, otherwise the Storage object
        // itself.
        return (null == storageCode)? "DB" : storageCode;
    }

    private void compress(final String fileUuid)
    {
        // A NEW transaction per file keeps one file's failure from rolling back the files already
        // compressed.
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    File file = prefixObjectLoaderService.get(fileUuid);
                    fileContentStorage.compress(file);
                }
                catch (Exception ex)
                {
                    LOG.error("Error compress() file '{}': {}", fileUuid, ex.getMessage());
                    throw new FxException(messages.getMessage("fileStorage.error"), ex);
                }
            }
        });
    }


    private Lock getLock(@Nullable String storage)
    {
        // The database storage uses its own fixed lock instead of a map entry.
        if (storage == null)
            return dbStorageLock;
        if (storageLocks.containsKey(storage))
        {
            return storageLocks.get(storage);
        }
        else
        {
            Lock lock = new ReentrantLock();
            // putIfAbsent settles the race when two threads ask for a new name at the same moment.
            // The losing thread drops its fresh lock and takes the winner's, so both synchronise
            // on the same object.
            Lock result =  storageLocks.putIfAbsent(storage, lock);
            return result == null ? lock : result;
        }
    }

    private void move(final String fileUuid, final Storage from, final Storage to)
    {
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The strategy is chosen from the pair of source and target Storage values;
                    // null stands for the database in both positions, as code() shows.
                    FileMovingStrategy movingStrategy = FileMovingStrategyFactory.get(from, to);

                    File file = prefixObjectLoaderService.get(fileUuid);
                    // Files already in the target storage are left alone and not counted as
                    // errors, but they still count as moved in the progress log.
                    if (isMove(file, to))
                    {
                        return;
                    }

                    // System files are not moved out of the database storage; they too are skipped
                    // without an error.
                    if (from == null && file.isSystem())
                    {
                        return;
                    }

                    movingStrategy.moveFile(file, to);
                }
                catch (Exception ex)
                {
                    LOG.error("Error move() from {} to {} file '{}': {}", new Object[]{code(from), code(to), fileUuid, ex.getMessage()});
                    LOG.error(ex.getLocalizedMessage(), ex);
                    throw new FxException(messages.getMessage("fileStorage.error"), ex);
                }
            }

            private boolean isMove(File file, Storage to)
            {
                String fileStorageCode = file.getStorage();
                String toStorageCode = to != null ? to.getCode() : null;
                // Reference equality covers the case where both codes are null, meaning the file
                // and the target are both in the database. Otherwise the codes are compared by
                // value.
                return fileStorageCode == toStorageCode || toStorageCode != null && toStorageCode.equals(fileStorageCode);
            }
        });
    }

    private FilesOperationResult syncMoveAll(@Nullable String from, @Nullable String to)
    {
        // Names are resolved to Storage settings once, before the loop, while the file list is
        // taken from the source by its name.
        Storage toStorage = settingsService.getStorage(to);
        Storage fromStorage = settingsService.getStorage(from);
        Collection<String> filesToMove = fileDao.getFromStorage(from);
        long filesCount = filesToMove.size();
        long position = 0;
        long errCount = 0;

        for (String fileUuid : filesToMove)
        {
            try
            {
                LOG.info("Moving file '{}'...", fileUuid);
                move(fileUuid, fromStorage, toStorage);
                LOG.info("Files moved {} of {}", ++position, filesCount);
            }
            catch (FxException e)
            {
                errCount++;
            }
        }

        return new FilesOperationResultImpl(filesCount, errCount);
    }
}

/*
 * Combines database and S3 storage: new content is always written to the database and its hash id
 * is queued for migration, while reads, compression and deletion go to S3 or the database
 * depending on whether the file is already in S3. moveFilesFromDBToS3 drains that queue, copying
 * each file's content to S3 and then removing it from the database. init must run for the
 * migration job to be registered with the scheduler. File paths always come from the S3 strategy.
 */
package ru.weldalix.core.server.filestorage.spi.storages;

import com.google.common.collect.Sets;

import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.MoveToS3Service;
import ru.weldalix.core.server.filestorage.jobs.S3MigrationJob;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.scheduler.SchedulingService;

/**
 * стратегия хранения файлов в bucket AmazonS3, при этом метаинформация все равно в БД
 * записи принудительно пишутся в БД, затем файлы переносятся на амазон, каждый в новой транзакции
 */
@Component
public class S3DBStorageStrategy implements StorageStrategy
{
    private static final Logger LOG = LoggerFactory.getLogger(S3DBStorageStrategy.class);
    @Inject
    S3StorageStrategy s3Strategy;
    @Inject
    DBStorageStrategy dbStrategy;
    @Inject
    MoveToS3Service moveToS3Service;
    @Inject
    IPrefixObjectLoaderService objectLoaderService;
    @Inject
    SchedulingService schedulingService;
    @Inject
    FileHashDao hashDao;

    /**
     * Keeps migration runs from overlapping; a second caller returns 0 at once instead of waiting.
     */
    private final Lock migrationLock = new ReentrantLock();

    @Override
    public void checkIfContentExists(File file)
    {
        // Existence is checked by opening the content stream and closing it unread; any failure
        // from getContent propagates.
        IOUtils.closeQuietly(getContent(file));
    }

    @Override
    public void compress(File file)
    {
        if (isFileInS3(file))
            s3Strategy.compress(file);
        else
            dbStrategy.compress(file);
    }

    @Override
    public void delContent(File file, String repositoryId)
    {
        LOG.debug("S3 delContent for file " + file.toString() + " in " + repositoryId);
        if (isFileInS3(file))
        {
            s3Strategy.delContent(file, repositoryId);
        }
        else
        {
            dbStrategy.delContent(file, repositoryId);
            // Content deleted from the database is also dropped from the migration queue, so the
            // job does not try to move it later.
            moveToS3Service.removeHash(file.getHash().getId());
        }
    }

    @Override
    public InputStream getContent(File file)
    {
        if (isFileInS3(file))
        {
            return s3Strategy.getContent(file);
        }
        return dbStrategy.getContent(file);
    }

    @Override
    public String getFilePath(File file, String repositoryId)
    {
        return s3Strategy.getFilePath(file, repositoryId);
    }

    public void init()
    {
        schedulingService.registerSystemJob(S3MigrationJob.class);
    }

    public boolean isFileInS3(File file)
    {
        return moveToS3Service.isFileInS3(file);
    }

    /**
     * миграция с базы в S3, запускается из S3MigrationJob
     */
    public int moveFilesFromDBToS3()
    {
        if (!migrationLock.tryLock())
        {
            return 0;
        }
        try
        {
            // A deduplicated snapshot of the queued hash ids; hashes queued while the loop runs
            // wait for the next run.
            Set<Long> listUuid = Sets.newHashSet(moveToS3Service.listHashes());
            for (final Long fileHash : listUuid)
            {
                // Each hash migrates in its own new transaction, so one file's work is committed
                // apart from the others.
                TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // загрузить entity объект File
                        File file = hashDao.getFirstFile(fileHash.longValue());
                        // System files are skipped, and their hash stays in the queue because
                        // removeHash is not reached.
                        if (file.isSystem())
                            return;
                        // перенести контент в другое хранилище
                        InputStream content = dbStrategy.getContent(file);
                        // Content is uploaded to S3 before the database copy is deleted, and the
                        // hash is dequeued last, so if a step throws, the hash remains queued.
                        try
                        {
                            s3Strategy.setContent(file, content);
                        }
                        finally
                        {
                            IOUtils.closeQuietly(content);
                        }
                        // удалить контент в БД
                        dbStrategy.delContent(file, file.getStorage());
                        // удалить хэш из очереди
                        moveToS3Service.removeHash(fileHash);
                    }
                });
            }
            // The count is the snapshot size, which includes skipped system files.
            return listUuid.size();
        }
        finally
        {
            migrationLock.unlock();
        }
    }

    @Override
    public void setContent(File file, InputStream content)
    {
        moveToS3Service.addHash(file.getHash().getId());
        dbStrategy.setContent(file, content);
    }
}

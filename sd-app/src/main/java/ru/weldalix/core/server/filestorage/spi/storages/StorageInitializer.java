/*
 * Prepares the configured file storages at startup: each disk storage, whose type is DISK or
 * unset, gets its directory tree, and each S3 storage requires AWS credentials in the
 * configuration. When credentials are present, S3 is set up once after the loop, whether or not
 * any S3 storage is listed: the bucket name is validated, the migration job is registered and the
 * S3 client is connected. Storage types other than these are skipped.
 */
package ru.weldalix.core.server.filestorage.spi.storages;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.internal.BucketNameUtils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.FileStorageException;
import ru.weldalix.core.server.filestorage.conf.AWScredentials;
import ru.weldalix.core.server.filestorage.conf.Configuration;
import ru.weldalix.core.server.filestorage.conf.Storage;

@Component
public class StorageInitializer
{
    private static final Logger LOG = LoggerFactory.getLogger(StorageInitializer.class);

    @Inject
    private S3StorageStrategy s3StorageStrategy;
    @Inject
    private S3DBStorageStrategy s3dbStorageStrategy;

    public void init(Configuration configurationTmp)
    {
        for (Storage storage : configurationTmp.getStorages().getStorage())
        {
            if ((storage.getType() == null) || (storage.getType() == Storage.StorageType.DISK))
            {
                createDiskStorageIfNeeded(storage);
            }
            else
                if (storage.getType() == Storage.StorageType.S_3)
                {
                    // An S3 storage without credentials stops initialization with
                    // FileStorageException, and storages later in the list are not processed.
                    if (configurationTmp.getAWScredentials() == null)
                    {
                        throw new FileStorageException(String.format("AWScredentials not configured, but S3 storage %s defined",
                            storage.getCode()));
                    }
                }
        }
        if (configurationTmp.getAWScredentials() != null)
        {
            initS3Storage(configurationTmp.getAWScredentials());
        }
    }

    /**
     * проверяет путь либо существует, либо создает его + разложение файлов по папочками + создание маркер файлов
     */
    private void createDiskStorageIfNeeded(Storage storage)
    {
        String infoPath = storage.getPath() + File.separator + "info.txt";
        File infoFile = new File(infoPath);
        // The marker file is written only after the directory loop finishes, so its presence means
        // the tree was already prepared.
        if (infoFile.exists())
        {
            // Папки уже созданы
            return;
        }
        LOG.info("Prepare {}:{}", storage.getCode(), storage.getPath());

        String path;
        // Creates 4096 folders two levels deep: the last hex digit of the three-digit index names
        // the top folder and the first two digits name the folder inside it; for example, index
        // 0x1ab gives path/b/1a.
        for (int i = 0; i < 0x1000; i++)
        {
            String hex = String.format("%03x", i);
            StringBuilder sb = new StringBuilder();
            sb.append(storage.getPath());
            sb.append(File.separator);
            sb.append(hex.substring(2));
            sb.append(File.separator);
            sb.append(hex.substring(0, 2));
            path = sb.toString();
            LOG.trace("Creating {}", path);

            // mkdirs also returns false for a folder that already exists, so running again over a
            // partial tree only logs warnings.
            if (!new File(path).mkdirs())
            {
                LOG.warn("Can't create {}", path);
            }

        }
        try
        {
            infoFile.createNewFile();
        }
        catch (IOException e)
        {
            String message = "Can't create " + infoPath + ". Details: " + e.getMessage();
            LOG.debug(message, e);
            LOG.error(message);
            // Without the marker, the whole tree is walked again on the next call.
            return;
        }
        LOG.info("Created storage directory tree in {}", storage.getPath());
    }

    private void initS3Storage(AWScredentials awsCredentials)
    {
        try
        {
            validateBucketName(awsCredentials.getBucketName());
            // The migration job is registered before connecting, so it is registered even when the
            // connection fails.
            s3dbStorageStrategy.init();
            s3StorageStrategy.init(awsCredentials);
        }
        catch (AmazonClientException e)
        {
            // Connection errors are logged and not rethrown, so startup goes on without an S3
            // client; later S3 operations try to reconnect.
            LOG.error("Can't connect amazon. Reason: " + e.getMessage());
        }
    }
    
    private void validateBucketName(String bucketName)
    {
        try
        {
            BucketNameUtils.validateBucketName(bucketName);
        }
        catch (IllegalArgumentException e)
        {
            // An invalid bucket name becomes a FileStorageException, which initS3Storage does not
            // catch, so it stops initialization.
            throw new FileStorageException(e.getMessage());
        }
    }
}

/*
 * Stores file content as objects in an S3 bucket, keyed by the storage path plus the file's
 * storage id. init creates the client and the bucket; when an operation finds them missing or the
 * client reports an error, tryConnectToAmazon rebuilds them from the current settings and the
 * operation is tried once more. Content of compressed files is gzipped fully in memory so its
 * exact length is known before upload. doDelete and getFileInputStream override the base class's
 * low-level operations.
 */
package ru.weldalix.core.server.filestorage.spi.storages;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Region;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileStorageException;
import ru.weldalix.core.server.filestorage.conf.AWScredentials;
import ru.weldalix.core.server.filestorage.conf.Configuration;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.filestorage.spi.FileStorageSettingsService;

@Component
public class S3StorageStrategy extends AbstractStorageStrategy
{
    private static final Logger LOG = LoggerFactory.getLogger(S3StorageStrategy.class);
    private static final String S3_DIR_SEPARATOR = "/";

    @Inject
    private FileStorageSettingsService settingService;

    /**
     * Set by init; while this or amazonS3 is null, checkInitialized throws FileStorageException.
     */
    private String bucketName;
    private AmazonS3 amazonS3 = null;

    @Override
    public void compress(File file)
    {
        // The current content is read first, then the compressed flag is set so that setContent
        // takes its gzip branch when it re-uploads.
        InputStream content = getContent(file);
        file.setCompressed(true);
        setContent(file, content);
    }
    
    /**
     * Вернуть ключ объекта файла в bucket
     */
    @Override
    public String getFilePath(File file, @Nullable String repositoryId)
    {
        // For example, a storage path of files and a storage id of 42 give the key files/file$42.
        Storage storage = getStorageSettings(repositoryId);
        return new StringBuilder().append(storage.getPath()).append(S3_DIR_SEPARATOR)
            .append("file$").append(file.getIdForStorage())
            .toString();
    }

    /**
     * Настройка амазон. создание бакета, если он не существует
     */
    public void init(AWScredentials awsCredentials)
    {
        String bucketName = awsCredentials.getBucketName();

        // The client is replaced before the bucket is checked, while bucketName is set only at the
        // end, after the bucket exists.
        amazonS3 = new AmazonS3Client(new BasicAWSCredentials(awsCredentials.getAccessKey(), awsCredentials.getSecretKey()));
        if (awsCredentials.getUrl() != null)
        {
            // A configured URL replaces the client's default endpoint.
            amazonS3.setEndpoint(awsCredentials.getUrl());
        }
        if (!amazonS3.doesBucketExist(bucketName))
        {
            // A missing bucket is created in the EU (Ireland) region.
            amazonS3.createBucket(bucketName, Region.EU_Ireland);
            LOG.info("Bucket {} created", bucketName);
        }
        this.bucketName = bucketName;
    }

    @Override
    public void setContent(File file, InputStream content)
    {
        if (file.isCompressed())
        {
            // The declared length must be exact, so the gzipped bytes are buffered and their array
            // length is used.
            byte[] gzipped = gzipContent(content);
            try (ByteArrayInputStream gzippedContent = new ByteArrayInputStream(gzipped))
            {
                uploadObject(getFilePath(file, file.getStorage()), gzippedContent, gzipped.length);
            }
            catch (IOException ex)
            {
                // This IOException can only come from closing the byte-array stream; it is logged
                // and not rethrown.
                LOG.error(ex.getMessage(), ex);
            }
        }
        else
        {
            // Uncompressed content is streamed with file.getFileSize() as its declared length, so
            // the stream is expected to hold that many bytes.
            uploadObject(getFilePath(file, file.getStorage()), content, file.getFileSize());
        }
    }

    @Override
    protected void doDelete(String filePath)
    {
        try
        {
            checkInitialized();
            amazonS3.deleteObject(bucketName, filePath);
        }
        catch (AmazonClientException | FileStorageException e)
        {
            // A missing client or a client error leads to a reconnect from settings and one more
            // delete; a second failure propagates.
            tryConnectToAmazon();
            checkInitialized();
            amazonS3.deleteObject(bucketName, filePath);
        }
    }

    @Override
    protected InputStream getFileInputStream(String filePath) throws IOException
    {
        try
        {
            checkInitialized();
            return amazonS3.getObject(bucketName, filePath).getObjectContent();
        }
        catch (AmazonClientException | FileStorageException e)
        {
            // Same single retry as doDelete; the returned stream reads the S3 object's content.
            tryConnectToAmazon();
            checkInitialized();
            return amazonS3.getObject(bucketName, filePath).getObjectContent();
        }
    }
    
    public void tryConnectToAmazon()
    {
        // Reads the current configuration, so changed credentials or a changed bucket take effect
        // on reconnect.
        Configuration config = settingService.getConfiguration();
        init(config.getAWScredentials());
    }

    private void checkInitialized()
    {
        if (amazonS3 == null || bucketName == null)
        {
            throw new FileStorageException("Amazon S3 storage is not initialized");
        }
    }

    private byte[] gzipContent(InputStream content)
    {

        try
        {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream())
            {
                try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos))
                {
                    ByteStreams.copy(content, gzipOutputStream);
                    // finish writes the gzip trailer, and it must run here because toByteArray is
                    // called while the gzip stream is still open.
                    gzipOutputStream.flush();
                    gzipOutputStream.finish();
                    return baos.toByteArray();
                }
            }
        }
        catch (IOException ex)
        {
            LOG.error("Can not gzip content ", ex.getMessage(), ex);
            // On failure an exception is thrown, so nothing is uploaded over the stored object.
            throw new FileStorageException("Can not gzip content");
        }
    }

    private void uploadObject(String filePath, InputStream content, long contentLength)
    {
        // A known content length lets the client send the stream without buffering it to find the
        // size.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(contentLength);
        try
        {
            checkInitialized();
            amazonS3.putObject(bucketName, filePath, content, metadata);
        }
        catch (AmazonClientException | FileStorageException e)
        {
            // The reconnect runs for both error kinds, so later operations get a fresh client even
            // when this upload fails.
            tryConnectToAmazon();
            checkInitialized();
            // After a client error the stream may already be partly read, so the upload is not
            // retried with it and the error propagates.
            if (e instanceof AmazonClientException)
            {
                throw e;
            }
            // Reached only when the client was not initialized, so the stream has not been read
            // yet.
            amazonS3.putObject(bucketName, filePath, content, metadata);
        }
    }
}

/*
 * Builds RestartableContent objects so that a file's bytes can be read again from the start,
 * whether they come from a storage strategy, a FileDto, an uploaded FileItem or a plain stream.
 * Each variant restarts by resetting the current stream when its resetInputStream allows it.
 * Otherwise it closes the stream and opens a new one from the source it remembers. The variant
 * depends on the source type and, for storage files and uploads, on whether the database is Oracle
 * or Postgres.
 */
package ru.weldalix.core.server.filestorage.spi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.apache.commons.fileupload.FileItem;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.spi.storages.StorageStrategy;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.metainfo.server.spi.store.FileDto;

@Component
public class RestartableContentFactory
{
    @Inject
    private UploadService uploadService;

    private abstract class AbstractRestartableContent implements RestartableContent
    {
        protected InputStream is;

        public AbstractRestartableContent(InputStream is)
        {
            this.is = is;
        }

        @Override
        public InputStream getInputStream()
        {
            return is;
        }

        @Override
        public InputStream resetInputContent() throws IOException
        {
            // A null result means reset was not possible. The old stream is closed before the
            // replacement is opened, and the field then points at the new stream.
            InputStream result = resetInputStream();
            if (result == null)
            {
                is.close();
                is = reopenInputStream();
                return is;
            }
            else
                return result;
        }

    /**
     * Переоткрывает поток файла
     */
        protected abstract InputStream reopenInputStream() throws IOException;

        /**
         * Пытается сделать reset потока, если поток это поддерживает
         */
        protected InputStream resetInputStream() throws IOException
        {
            // reset() returns to the last mark. For a ByteArrayInputStream the mark starts at
            // position 0, so without an earlier mark it rewinds to the first byte.
            if (is.markSupported())
            {
                is.reset();
                return is;
            }
            else
                return null;
        }
    }

    /**
     * Used for storage files that have no storage set, on an Oracle database. Reset is disabled
     * here, so every restart asks the storage strategy for a fresh stream.
     */
    private class OracleRestartableContentStorage extends RestartableContentStorage
    {

        public OracleRestartableContentStorage(File file, InputStream is, StorageStrategy strategy)
        {
            super(file, is, strategy);
        }

        @Override
        protected InputStream resetInputStream() throws IOException
        {
            return null;
        }
    }

    private class RestartableContentByteArray extends AbstractRestartableContent
    {
        public RestartableContentByteArray(InputStream is)
        {
            super(is);
        }

        @Override
        protected InputStream reopenInputStream() throws IOException
        {
            // Byte-array content cannot be reopened, so restarting depends on mark/reset. If the
            // wrapped stream lacks mark support, a restart closes it and then fails with
            // IOException.
            throw new IOException();
        }
    }

    private class RestartableContentFileItem extends AbstractRestartableContent
    {
        private String uuidfileItem;

        public RestartableContentFileItem(String uuidfileItem, InputStream is)
        {
            super(is);
            this.uuidfileItem = uuidfileItem;
        }

        @Override
        protected InputStream reopenInputStream() throws IOException
        {
            // Reopening fetches the upload again by its uuid, so it relies on the upload service
            // still returning the item for that uuid.
            FileItem fileItem = uploadService.get(uuidfileItem);
            is = fileItem.getInputStream();
            return is;
        }

        @Override
        protected InputStream resetInputStream() throws IOException
        {
            // On Oracle and Postgres the existing stream is never reset, so a restart always
            // reopens the upload.
            if (DDLTool.isOracle() || DDLTool.isPostgres())
                return null;
            else
                return super.resetInputStream();
        }
    }

    private class RestartableContentStorage extends AbstractRestartableContent
    {
        private File file;
        private StorageStrategy strategy;

        public RestartableContentStorage(File file, InputStream is, StorageStrategy strategy)
        {
            super(is);
            this.file = file;
            this.strategy = strategy;
        }

        @Override
        protected InputStream reopenInputStream() throws IOException
        {
            is = strategy.getContent(file);
            return is;
        }
    }

    /**
     * Создание перезапускаемого контента файла из хранилища
     */
    public RestartableContent createRestartableContent(File file, InputStream is, StorageStrategy strategy)
    {
        // Only a file without a storage on Oracle gets the reopen-only variant; all other storage
        // files try reset first.
        if (file.getStorage() == null && DDLTool.isOracle())
            return new OracleRestartableContentStorage(file, is, strategy);
        else
            return new RestartableContentStorage(file, is, strategy);
    }

    /**
     * Создание перезапускаемого контента файла из FileDto
     */
    public RestartableContent createRestartableContent(FileDto fileDto) throws IOException
    {
        byte[] bytes = fileDto.getContent().getValue();
        return new RestartableContentByteArray(new ByteArrayInputStream(bytes));
    }

    /**
     * Создание перезапускаемого контента файла из загруженного ресурса по uuid
     */
    public RestartableContent createRestartableContent(FileItem fileItem, String uuid) throws IOException
    {
        InputStream is = fileItem.getInputStream();
        // An in-memory upload stream can be rewound by reset, so it needs no uuid; any other
        // stream is tied to the uuid so that it can be fetched again.
        if (is instanceof ByteArrayInputStream)
            return new RestartableContentByteArray(is);
        else
            return new RestartableContentFileItem(uuid, is);
    }

    /**
     * Создание перезапускаемого контента файла из потока
     */
    public RestartableContent createRestartableContent(InputStream byteInputStream)
    {
        return new RestartableContentByteArray(byteInputStream);
    }
}

/*
 * Exposes a stored File as a JavaBeans Activation DataSource so mail code can attach it. Type and
 * name come from the File, content is read from FileContentStorage, and writing is refused.
 * Transformer wraps construction as a Guava Function for mapping collections of files.
 */
package ru.weldalix.core.server.mail.impl;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;

/**
 * DataSource для NSDFile
 */
public class FileDataSource implements DataSource
{
    public static class Transformer implements Function<File, DataSource>
    {
        private FileContentStorage storage;

        public Transformer(FileContentStorage storage)
        {
            this.storage = storage;
        }

        @Override
        public DataSource apply(File input)
        {
            return new FileDataSource(storage, input);
        }
    }

    private FileContentStorage storage;
    private File file;

    public FileDataSource(FileContentStorage storage, File file)
    {
        // Null arguments fail here with NullPointerException rather than on the first read.
        Preconditions.checkNotNull(storage);
        Preconditions.checkNotNull(file);

        this.storage = storage;
        this.file = file;
    }

    @Override
    public String getContentType()
    {
        return file.getMimeType();
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        // Storage is asked for a new stream on every call, since DataSource readers may read the
        // content more than once.
        return storage.getContent(file);
    }

    @Override
    public String getName()
    {
        return file.getTitle();
    }

    @Override
    public OutputStream getOutputStream() throws IOException
    {
        throw new UnsupportedOperationException("The output stream is not supported yet"); //$NON-NLS-1$
    }
}

// Stand-in for the Pentaho Reporting class FileRepository: a repository kept in a folder of the file system.
package org.pentaho.reporting.libraries.repository.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.pentaho.reporting.libraries.repository.ContentCreationException;
import org.pentaho.reporting.libraries.repository.ContentIOException;
import org.pentaho.reporting.libraries.repository.ContentItem;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.Repository;

/**
 * Репозиторий в каталоге файловой системы.
 */
public class FileRepository implements Repository
{
    private final File rootDir;
    private final ContentLocation root;

    public FileRepository(File rootDir) throws ContentIOException
    {
        if (!rootDir.isDirectory())
        {
            throw new ContentIOException("Not a directory: " + rootDir);
        }
        this.rootDir = rootDir;
        this.root = new FileLocation(rootDir);
    }

    @Override
    public ContentLocation getRoot() throws ContentIOException
    {
        return root;
    }

    /**
     * URL корневого каталога.
     */
    public URL getURL() throws MalformedURLException
    {
        return rootDir.toURI().toURL();
    }

    private class FileLocation implements ContentLocation
    {
        private final File dir;

        FileLocation(File dir)
        {
            this.dir = dir;
        }

        @Override
        public String getName()
        {
            return dir.getName();
        }

        @Override
        public Object getContentId()
        {
            return dir;
        }

        @Override
        public Repository getRepository()
        {
            return FileRepository.this;
        }

        @Override
        public boolean exists(String name)
        {
            return new File(dir, name).exists();
        }

        @Override
        public ContentItem createItem(String name) throws ContentCreationException
        {
            File file = new File(dir, name);
            try
            {
                if (!file.createNewFile())
                {
                    throw new ContentCreationException("Item already exists: " + file);
                }
            }
            catch (IOException e)
            {
                throw new ContentCreationException("Can't create " + file, e);
            }
            return new FileItem(this, file);
        }
    }

    private class FileItem implements ContentItem
    {
        private final FileLocation parent;
        private final File file;

        FileItem(FileLocation parent, File file)
        {
            this.parent = parent;
            this.file = file;
        }

        @Override
        public String getName()
        {
            return file.getName();
        }

        @Override
        public Object getContentId()
        {
            return file;
        }

        @Override
        public Repository getRepository()
        {
            return FileRepository.this;
        }

        @Override
        public ContentLocation getParent()
        {
            return parent;
        }

        @Override
        public Object getAttribute(String domain, String key)
        {
            return null;
        }

        @Override
        public boolean setAttribute(String domain, String key, Object value)
        {
            return false;
        }

        @Override
        public boolean delete()
        {
            return file.delete();
        }

        @Override
        public String getMimeType()
        {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return type != null ? type : "application/octet-stream";
        }

        @Override
        public OutputStream getOutputStream() throws IOException
        {
            return new FileOutputStream(file);
        }

        @Override
        public InputStream getInputStream() throws IOException
        {
            return new FileInputStream(file);
        }

        @Override
        public boolean isReadable()
        {
            return file.canRead();
        }

        @Override
        public boolean isWriteable()
        {
            return file.canWrite();
        }
    }
}

// Stand-in for the Pentaho Reporting class ZipRepository: a repository written as a zip archive to a stream.
package org.pentaho.reporting.libraries.repository.zipwriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.pentaho.reporting.libraries.repository.ContentCreationException;
import org.pentaho.reporting.libraries.repository.ContentIOException;
import org.pentaho.reporting.libraries.repository.ContentItem;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.Repository;

/**
 * Репозиторий, который при закрытии пишет все свои элементы в zip-архив.
 */
public class ZipRepository implements Repository
{
    private final OutputStream outputStream;
    /** Имя элемента - его содержимое, в порядке создания. */
    private final Map<String, ByteArrayOutputStream> items = new LinkedHashMap<String, ByteArrayOutputStream>();
    private final ContentLocation root = new ContentLocation()
    {
        @Override
        public String getName()
        {
            return "";
        }

        @Override
        public Object getContentId()
        {
            return "";
        }

        @Override
        public Repository getRepository()
        {
            return ZipRepository.this;
        }

        @Override
        public boolean exists(String name)
        {
            return items.containsKey(name);
        }

        @Override
        public ContentItem createItem(String name) throws ContentCreationException
        {
            if (items.containsKey(name))
            {
                throw new ContentCreationException("Item already exists: " + name);
            }
            items.put(name, new ByteArrayOutputStream());
            return new ZipItem(this, name);
        }
    };

    public ZipRepository(OutputStream outputStream)
    {
        this.outputStream = outputStream;
    }

    @Override
    public ContentLocation getRoot() throws ContentIOException
    {
        return root;
    }

    /**
     * Пишет архив в поток и закрывает его.
     */
    public void close() throws IOException
    {
        try (ZipOutputStream zip = new ZipOutputStream(outputStream))
        {
            for (Map.Entry<String, ByteArrayOutputStream> item : items.entrySet())
            {
                zip.putNextEntry(new ZipEntry(item.getKey()));
                item.getValue().writeTo(zip);
                zip.closeEntry();
            }
        }
    }

    private class ZipItem implements ContentItem
    {
        private final ContentLocation parent;
        private final String name;

        ZipItem(ContentLocation parent, String name)
        {
            this.parent = parent;
            this.name = name;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public Object getContentId()
        {
            return name;
        }

        @Override
        public Repository getRepository()
        {
            return ZipRepository.this;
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
            return items.remove(name) != null;
        }

        @Override
        public String getMimeType()
        {
            return "application/octet-stream";
        }

        @Override
        public OutputStream getOutputStream()
        {
            ByteArrayOutputStream buffer = items.get(name);
            buffer.reset();
            return buffer;
        }

        @Override
        public InputStream getInputStream() throws ContentIOException
        {
            throw new ContentIOException("A zip repository can't be read");
        }

        @Override
        public boolean isReadable()
        {
            return false;
        }

        @Override
        public boolean isWriteable()
        {
            return true;
        }
    }
}

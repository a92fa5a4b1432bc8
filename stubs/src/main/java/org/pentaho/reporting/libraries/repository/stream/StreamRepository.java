// Stand-in for the Pentaho Reporting class StreamRepository: a repository whose single item is written to a
// given output stream.
package org.pentaho.reporting.libraries.repository.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.pentaho.reporting.libraries.repository.ContentCreationException;
import org.pentaho.reporting.libraries.repository.ContentIOException;
import org.pentaho.reporting.libraries.repository.ContentItem;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.Repository;

/**
 * Репозиторий из одного элемента, содержимое которого пишется в заданный поток.
 */
public class StreamRepository implements Repository
{
    private final OutputStream outputStream;
    private String itemName;

    public StreamRepository(OutputStream outputStream)
    {
        this.outputStream = outputStream;
    }

    @Override
    public ContentLocation getRoot()
    {
        return new ContentLocation()
        {
            @Override
            public String getName()
            {
                return "";
            }

            @Override
            public Object getContentId()
            {
                return outputStream;
            }

            @Override
            public Repository getRepository()
            {
                return StreamRepository.this;
            }

            @Override
            public boolean exists(String name)
            {
                return name.equals(itemName);
            }

            @Override
            public ContentItem createItem(String name) throws ContentCreationException
            {
                if (itemName != null)
                {
                    throw new ContentCreationException("A stream repository holds only one item");
                }
                itemName = name;
                return new StreamItem(this, name);
            }
        };
    }

    private class StreamItem implements ContentItem
    {
        private final ContentLocation parent;
        private final String name;

        StreamItem(ContentLocation parent, String name)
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
            return StreamRepository.this;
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
            return false;
        }

        @Override
        public String getMimeType()
        {
            return "application/octet-stream";
        }

        /** Закрытие возвращённого потока не закрывает поток репозитория. */
        @Override
        public OutputStream getOutputStream()
        {
            return new FilterOutputStream(outputStream)
            {
                @Override
                public void write(byte[] b, int off, int len) throws IOException
                {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException
                {
                    flush();
                }
            };
        }

        @Override
        public InputStream getInputStream() throws ContentIOException
        {
            throw new ContentIOException("A stream repository can't be read");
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

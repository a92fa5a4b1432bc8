/*
 * Adapts an in-memory byte array to the commons-fileupload FileItem interface, so content built on
 * the server can go where uploaded items are expected. The bytes come from the caller, from a
 * UTF-8 encoded string, or from a whole file read into memory. Every read method works on that one
 * array, while the mutating operations throw UnsupportedOperationException or do nothing.
 */
package ru.weldalix.core.server.upload;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemHeaders;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.MimeTypeRegistry;

public class NestedFileItem implements FileItem
{
    private static final long serialVersionUID = -7769030110450897675L;

    private final String name;

    private final String contentType;

    /**
     * Transient, so the content is left out when the item is serialized; getSize, get and the
     * stream and string readers all use this array.
     */
    private transient byte[] bytes;

    public NestedFileItem(byte[] content, String name, String contentType)
    {
        this.bytes = content;
        this.name = name;

        this.contentType = contentType;
    }


    /**
     * @param content String
     * @param name String
     * @param contentType String
     */
    public NestedFileItem(String content, String name, String contentType)
    {
        // Encoded as UTF-8, matching getString(), so the text comes back unchanged.
        this(content.getBytes(StringUtilities.UTF8_CHARSET), name, contentType);
    }

   public NestedFileItem(File file) throws IOException
   {
       // Reads the whole file into memory; the name is the bare file name, and the content type is
       // looked up by its extension, e.g. report.pdf gives pdf.
       this(FileUtils.readFileToByteArray(file),
               file.getName(),
               MimeTypeRegistry.getMimeTypeByFileExtension(FilenameUtils.getExtension(file.getName())));
   }

   /**
    * There is nothing to release, because the content lives only in the byte array.
    */
   @Override
   public void delete()
    {
   }

    @Override
    public byte[] get()
    {
        return bytes;
    }

    @Override
    public String getContentType()
    {
        return contentType;
    }

    @Override
    public String getFieldName()
    {
        // The field name and the file name are the same value.
        return name;
    }

    public FileItemHeaders getHeaders()
    {
        return null;
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        // Each call returns a new stream over the same array, so the content can be read more than
        // once.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String getName()
    {
        return name;
    }

    public OutputStream getOutputStream() throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getSize()
    {
        return bytes.length;
    }

    @Override
    public String getString()
    {
        return new String(bytes, StringUtilities.UTF8_CHARSET);
    }

    @Override
    public String getString(String encoding) throws UnsupportedEncodingException
    {
        return new String(bytes, encoding);
    }

    @Override
    public boolean isFormField()
    {
        return false;
    }

    public boolean isInMemory()
    {
        return true;
    }

    public void setFieldName(String name)
    {
        throw new UnsupportedOperationException();
    }

    public void setFormField(boolean state)
    {
       throw new UnsupportedOperationException();
    }

    public void setHeaders(FileItemHeaders headers)
    {
    }

    public void write(File file) throws Exception
    {
        throw new UnsupportedOperationException();
    }
}

/*
 * Persists an uploaded file as a JPA entity in table tbl_sys_uploadedfile and exposes it through
 * the commons-fileupload FileItem interface. Metadata lives in plain columns and the body in a
 * Blob. Every read (get, getString, write) goes through getInputStream, which opens the Blob's
 * binary stream. Through the interface the item can only be read: content, size and the other
 * fields are filled with setters, getOutputStream is unsupported and delete leaves the record in
 * place.
 */
package ru.weldalix.core.server.upload.spi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemHeaders;
import org.apache.commons.io.IOUtils;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.upload.InputStreamWithLogger;

/**
 * Загруженный, но ещё не прикреплённый к объекту файл, хранимый в БД
 */
@Entity
@Table(name = "tbl_sys_uploadedfile")
public class DBFileItem implements FileItem
{
    private static final long serialVersionUID = 1L;

    /**
     * Идентификатор загруженного файла
     */
    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "content_type")
    private String contentType;

    @Column(name = "field_name")
    private String fieldName;

    @Column(name = "form_field")
    private boolean formField;

    @Column(name = "name")
    private String name;

    /**
     * Stored as given to setSize and returned by getSize. It is not computed from the Blob, so it
     * has to be set together with content.
     */
    @Column(name = "file_size")
    private long size;

    /**
     * Дата загрузки: по ней удаляются просроченные файлы
     */
    @Column(name = "upload_date")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date = new Date();

    /**
     * Содержимое
     */
    @Column(name = "file_content")
    @Lob
    private Blob content;

    /**
     * The transient modifier keeps this out of both the table mapping and serialization, so a
     * record loaded from the database has null headers until setHeaders is called.
     */
    private transient FileItemHeaders headers;

    @Override
    public void delete()
    {
        // Запись удаляется через DBFileItemDao
    }

    @Override
    public byte[] get()
    {
        // Reads the whole Blob into memory. An IOException from opening or reading the stream is
        // rethrown unchecked as FxException.
        try (InputStream is = getInputStream())
        {
            return IOUtils.toByteArray(is);
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    public Blob getContent()
    {
        return content;
    }

    @Override
    public String getContentType()
    {
        return contentType;
    }

    public Date getDate()
    {
        return date;
    }

    @Override
    public String getFieldName()
    {
        return fieldName;
    }

    @Override
    public FileItemHeaders getHeaders()
    {
        return headers;
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        try
        {
            // SQLException from the Blob is turned into IOException to fit the FileItem signature.
            // Content must be set before any read; with a null content field this line throws
            // NullPointerException.
            return InputStreamWithLogger.getInputStream(content.getBinaryStream());
        }
        catch (SQLException e)
        {
            throw new IOException(e);
        }
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public OutputStream getOutputStream() throws IOException
    {
        // The body can only be supplied through setContent.
        throw new UnsupportedOperationException();
    }

    @Override
    public long getSize()
    {
        return size;
    }

    @Override
    public String getString()
    {
        // Decodes with the platform default charset; the overload below lets the caller name the
        // encoding.
        return new String(get());
    }

    @Override
    public String getString(String encoding) throws UnsupportedEncodingException
    {
        return new String(get(), encoding);
    }

    public String getUuid()
    {
        return uuid;
    }

    @Override
    public boolean isFormField()
    {
        return formField;
    }

    @Override
    public boolean isInMemory()
    {
        // Always false, because each read opens the stream from the stored Blob again.
        return false;
    }

    public void setContent(Blob content)
    {
        this.content = content;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    @Override
    public void setFieldName(String name)
    {
        this.fieldName = name;
    }

    @Override
    public void setFormField(boolean state)
    {
        this.formField = state;
    }

    @Override
    public void setHeaders(FileItemHeaders headers)
    {
        this.headers = headers;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public void write(File file) throws Exception
    {
        // Both streams are closed on exit, even on failure. An existing file is overwritten, and
        // any read or write error propagates to the caller.
        try (InputStream is = getInputStream(); OutputStream os = new FileOutputStream(file))
        {
            IOUtils.copy(is, os);
        }
    }
}

/*
 * Hibernate entity for table tbl_sys_filecontent that keeps a file's content as a BLOB keyed by a
 * long id mapped with a custom id type. getStream exposes the BLOB's binary stream wrapped by the
 * logging input stream helper.
 */
package ru.weldalix.core.server.filestorage.spi;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.upload.InputStreamWithLogger;

/**
 * Бин для хранения контента в БД
 */
@Entity
@Table(name = "tbl_sys_filecontent")
public class DBFileContent
{
    /**
     * Контент
     */
    @Column(name = "content")
    @Lob
    private Blob content;
    /**
     * Идентификатор
     */
    @Id
    @Column(name = "id")
    @Type(type = "ru.weldalix.core.server.hibernate.IdType")
    private long id;

    /**
     * Возвращает контент
     * @return контент
     */
    public Blob getContent()
    {
        return content;
    }

    /**
     * Возвращает id
     * @return id
     */
    public long getId()
    {
        return id;
    }

    public InputStream getStream()
    {
        try
        {
            // A SQLException from reading the BLOB is rethrown as the unchecked FxException, so
            // callers handle no checked exception; if content was never set, this line throws
            // NullPointerException instead.
            return InputStreamWithLogger.getInputStream(content.getBinaryStream());
        }
        catch (SQLException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Задаёт контент
     * @param content - контент
     */
    public void setContent(Blob content)
    {
        this.content = content;
    }

    /**
     * Задаёт id
     * @param id - id
     */
    public void setId(long id)
    {
        this.id = id;
    }
}

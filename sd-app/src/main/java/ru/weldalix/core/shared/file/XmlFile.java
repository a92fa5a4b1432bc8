/*
 * Describes one file for transfer as XML through JAXB and through GWT RPC. The name, description,
 * MIME type, creation date and size become attributes of a file element, and the raw bytes become
 * its text content. Property access means JAXB goes through the getters and setters rather than
 * the fields.
 */
package ru.weldalix.core.shared.file;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Класс который будет сереализоваться в формат XML
 */
@XmlType(name = "file", propOrder = {"fileName", "description", "mimeType", "creationDate", "fileSize", "content"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class XmlFile implements IsSerializable
{
    private String fileName;
    private String description;
    private String mimeType;
    private Date creationDate;
    private long fileSize;
    private byte[] content;

    // JAXB writes a byte array as the element's text in base64 form.
    @XmlValue
    public byte[] getContent()
    {
        return content;
    }

    @XmlAttribute
    public Date getCreationDate()
    {
        return creationDate;
    }

    @XmlAttribute
    public String getDescription()
    {
        return description;
    }

    // fileName and fileSize are marked required in the generated schema. fileSize is a primitive,
    // so an unset size is written as 0.
    @XmlAttribute(required = true)
    public String getFileName()
    {
        return fileName;
    }

    @XmlAttribute(required = true)
    public long getFileSize()
    {
        return fileSize;
    }

    @XmlAttribute
    public String getMimeType()
    {
        return mimeType;
    }

    public void setContent(byte[] content)
    {
        this.content = content;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

}

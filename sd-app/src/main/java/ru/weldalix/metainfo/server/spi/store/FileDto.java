/*
 * A JAXB file record that uses property access, so the annotated getters and their setters define
 * the XML. It holds title, description, creation date, MIME type, and a size element that maps to
 * fileSize, followed by content. The nested FileContent writes the raw bytes inline as base64 text
 * with a fixed encoding attribute.
 */
package ru.weldalix.metainfo.server.spi.store;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlInlineBinaryData;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlType(name = "fileType", propOrder = { "title", "description", "creationDate", "mimeType", "fileSize", "content" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FileDto implements Serializable
{
    private String title;
    private String description;
    private Date creationDate;
    // As a primitive long, fileSize is 0 when never set and is always written, unlike the nullable
    // fields.
    private long fileSize;
    private String mimeType;
    
    @XmlAccessorType(XmlAccessType.PROPERTY)
    public static class FileContent implements Serializable
    {
        private byte[] value;

        /**
         * The attribute is always written as base64, because a byte array bound as an XML value
         * maps to xs:base64Binary.
         */
        @XmlAttribute
        public String getEncoding()
        {
            return "base64";
        }

        @XmlValue
        @XmlInlineBinaryData
        public byte[] getValue()
        {
            // Returns the stored array itself, so changes a caller makes to it change this
            // content.
            return value;
        }

        /**
         * Discards whatever encoding is read, so unmarshalling accepts any attribute value and
         * still decodes the text as base64.
         */
        public void setEncoding(String encoding)
        {
        }

        public void setValue(byte[] content)
        {
            this.value = content;
        }
    }

    // Starting with a new instance means getContent returns non-null until setContent(null) is
    // called.
    private FileContent content = new FileContent();

    @XmlElement(name = "content")
    public FileContent getContent()
    {
        return content;
    }

    @XmlElement
    public Date getCreationDate()
    {
        return creationDate;
    }

    @XmlElement
    public String getDescription()
    {
        return description;
    }

    @XmlElement(name = "size")
    public long getFileSize()
    {
        return fileSize;
    }

    @XmlElement
    public String getMimeType()
    {
        return mimeType;
    }

    @XmlElement
    public String getTitle()
    {
        return title;
    }

    public void setContent(FileContent content)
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

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

/*
 * Carries the parameters of an add-file call, bound by JAXB from the root element addFileRequest:
 * an access key, the UUID of the source object, an optional attribute code, and the file's
 * content, title and MIME type. JAXB reads and writes each value through its getter and setter
 * pair, so the element mapping sits on the getters.
 */
package ru.weldalix.soap.server.elements.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(namespace = "http://weldalix.ru/soap/server")
@XmlRootElement(name = "addFileRequest", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AddFileRequest
{
    private String accessKey;
    private String sourceUUID;
    private String attrCode;
    private String content;
    private String title;
    private String mimeType;

    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    public String getAccessKey()
    {
        return accessKey;
    }

    /**
     * This is the only element of this request not marked required, so attrCode may be absent and
     * stays null after unmarshalling.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = false)
    public String getAttrCode()
    {
        return attrCode;
    }

    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    public String getContent()
    {
        return content;
    }

    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    public String getMimeType()
    {
        return mimeType;
    }

    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    public String getSourceUUID()
    {
        return sourceUUID;
    }

    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    public String getTitle()
    {
        return title;
    }

    public void setAccessKey(String accessKey)
    {
        this.accessKey = accessKey;
    }

    public void setAttrCode(String attrCode)
    {
        this.attrCode = attrCode;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setSourceUUID(String sourceUUID)
    {
        this.sourceUUID = sourceUUID;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

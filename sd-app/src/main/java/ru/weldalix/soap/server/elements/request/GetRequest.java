/*
 * Carries the UUID and access key of a get call, bound by JAXB from the root element getRequest
 * with the same shape as the get-file request.
 */
package ru.weldalix.soap.server.elements.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(namespace = "http://weldalix.ru/soap/server")
@XmlRootElement(name = "getRequest", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class GetRequest
{
    private String uuid;

    private String accessKey;

    /**
     * With property access the element mapping lives on these getters, and JAXB writes values back
     * through the setters of the same name.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    public String getAccessKey()
    {
        return accessKey;
    }

    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    public String getUuid()
    {
        return uuid;
    }

    public void setAccessKey(String accessKey)
    {
        this.accessKey = accessKey;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}

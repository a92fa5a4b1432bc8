/*
 * Holds the two inputs of a delete call, the UUID of the target object and the access key, bound
 * by JAXB from the root element deleteRequest.
 */
package ru.weldalix.soap.server.elements.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(namespace = "http://weldalix.ru/soap/server")
@XmlRootElement(name = "deleteRequest", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeleteRequest
{
    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    private String uuid;

    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    private String accessKey;

    public String getAccessKey()
    {
        return accessKey;
    }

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

/*
 * Adds the UUID of the object to edit to the access key and attribute entries inherited from
 * HasAttributesRequest, bound from the root element editRequest.
 */
package ru.weldalix.soap.server.elements.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(namespace = "http://weldalix.ru/soap/server")
@XmlRootElement(name = "editRequest", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EditRequest
        extends HasAttributesRequest
{
    private String uuid;

    /**
     * This uuid element is not marked required, so the generated schema lets it be omitted.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}

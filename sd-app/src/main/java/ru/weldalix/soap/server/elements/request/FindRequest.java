package ru.weldalix.soap.server.elements.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Same shape as CreateRequest, but it binds through the getter because access type is PROPERTY.
 */
@XmlType(namespace = "http://weldalix.ru/soap/server")
@XmlRootElement(name = "findRequest", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FindRequest
        extends HasAttributesRequest
{
    /**
     * With PROPERTY access this field has no annotation of its own; moving the annotation onto it
     * would bind fqn twice.
     */
    protected String fqn;

    /**
     * Gets the value of the fqn property.
     *
     * @return possible object is {@link String }
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    public String getFqn()
    {
        return fqn;
    }

    /**
     * Sets the value of the fqn property.
     *
     * @param value allowed object is {@link String }
     */
    public void setFqn(String value)
    {
        this.fqn = value;
    }

}

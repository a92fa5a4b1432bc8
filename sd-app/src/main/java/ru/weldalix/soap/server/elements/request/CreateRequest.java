package ru.weldalix.soap.server.elements.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Access type is FIELD, so the annotation on the fqn field, not on the getter, is what binds the
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server")
@XmlRootElement(namespace = "http://weldalix.ru/soap/server", name = "createRequest")
public class CreateRequest
        extends HasAttributesRequest
{

    /**
     * Required only in the generated schema; JAXB does not reject a document that omits fqn, and
     * the field then stays null.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    protected String fqn;

    /**
     * Gets the value of the fqn property.
     *
     * @return possible object is {@link String }
     */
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

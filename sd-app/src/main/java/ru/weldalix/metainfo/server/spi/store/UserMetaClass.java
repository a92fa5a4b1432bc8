package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields directly, so the getter and setter below are never used during
 * marshalling; the status element is emitted after everything MetaClass writes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserMetaClass", propOrder = {"status"})
public class UserMetaClass extends MetaClass
{

    @XmlElement(required = true)
    protected String status;

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatus(String value)
    {
        this.status = value;
    }

}

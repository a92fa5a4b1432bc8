package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for an attribute type: a required code plus any number of properties, written in
 * that order.
 */
@XmlType(name = "AttributeType",
         propOrder = {"code", "property"})
@XmlAccessorType(XmlAccessType.FIELD)
public class AttributeType
{
    @XmlElement(required = true)
    protected String code;
    protected ArrayList<Property> property;

    /**
     * Gets the value of the code property.
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Gets the value of the property property.
     */
    public List<Property> getProperty()
    {
        // Created lazily. Callers add properties through the returned list, since there is no
        // setter.
        if (property == null)
        {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * Sets the value of the code property.
     */
    public void setCode(String value)
    {
        this.code = value;
    }
}

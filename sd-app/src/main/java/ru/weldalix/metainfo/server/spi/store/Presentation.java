/*
 * Describes a presentation by a required code and a list of properties, bound by JAXB through its
 * fields in that order.
 */
package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Описание представления.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Presentation", propOrder = { "code", "property" })
public class Presentation
{
    @XmlElement(required = true)
    protected String code;
    protected ArrayList<Property> property;

    public String getCode()
    {
        return code;
    }

    public List<Property> getProperty()
    {
        if (property == null)
            property = new ArrayList<Property>();
        return this.property;
    }

    // Returns this so calls can be chained, for example new
    // Presentation().setCode(c).getProperty().add(p).
    public Presentation setCode(String value)
    {
        this.code = value;
        return this;
    }
}

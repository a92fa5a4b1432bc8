package ru.weldalix.metainfo.server.spi.store.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.weldalix.metainfo.server.spi.store.Property;

/**
 * Свойства конкретной роли
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement
public class RoleProperties
{
    private String code;
    /**
     * Created on first access by getProperties, which also serves as the only way to fill it.
     */
    private List<Property> properties;

    /**
     * @return код роли, для которой указаны свойства
     */
    @XmlAttribute(required = true)
    public String getCode()
    {
        return code;
    }

    /**
     * @return список свойств текущей роли
     */
    @XmlElement(name = "property")
    public List<Property> getProperties()
    {
        // Never returns null; callers add properties straight into the returned list.
        if (null == properties)
        {
            properties = new ArrayList<>();
        }
        return properties;
    }

    /**
     * Устанавливает код роли, для которой указаны свойства
     * 
     * @param code
     */
    public void setCode(String code)
    {
        this.code = code;
    }
}

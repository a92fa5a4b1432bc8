/*
 * Groups the object records of one metaclass under an XML element whose id attribute carries the
 * metaclass identifier. The same string also serves as the HasCode code. That code is kept out of
 * the XML so the identifier is not written twice.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import ru.weldalix.core.shared.HasCode;

/**
 * Группа по классу объектов.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjectGroup
    implements HasCode
{
    private String metaClass;

    private List<ObjectInfo> objects;

    @Override
    @XmlTransient
    public String getCode()
    {
        return metaClass;
    }

    @XmlAttribute(name = "id", required = true)
    public String getMetaClass()
    {
        return metaClass;
    }

    @XmlElement(name = "object", required = false)
    public List<ObjectInfo> getObjects()
    {
        // Never returns null; a group with an empty list writes no object elements.
        if (null == objects)
            objects = Lists.newArrayList();
        return objects;
    }

    public void setMetaClass(String metaClass)
    {
        this.metaClass = metaClass;
    }
}

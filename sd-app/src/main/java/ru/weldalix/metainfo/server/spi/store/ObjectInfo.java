/*
 * Carries one object as a list of attribute values, each written as an attribute element. JAXB
 * fills the list returned by the getter, which is created on first access and never null.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Информация об объекте: список значений его атрибутов.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjectInfo
{
    private List<ObjectAttribute> attributes;

    @XmlElement(name = "attribute", required = true)
    public List<ObjectAttribute> getAttributes()
    {
        if (null == attributes)
            attributes = Lists.newArrayList();
        return attributes;
    }
}

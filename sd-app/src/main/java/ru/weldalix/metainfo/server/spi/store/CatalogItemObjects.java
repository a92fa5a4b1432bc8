/*
 * A JAXB root element named catalogitems that holds one object-group child, which
 * CatalogItemInitializer reads from parsed resource files. @XmlSeeAlso adds ObjectGroup to the
 * binding context, and field access lets the private field be bound without its accessors.
 */
package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", propOrder = { "objectGroup" })
@XmlRootElement(name = "catalogitems")
@XmlSeeAlso( { ObjectGroup.class })
@XmlAccessorType(XmlAccessType.FIELD)
public class CatalogItemObjects
{
    @XmlElement(name = "object-group")
    private ObjectGroup objectGroup;

    public ObjectGroup getObjectGroup()
    {
        return objectGroup;
    }

    public void setObjectGroup(ObjectGroup objectGroup)
    {
        this.objectGroup = objectGroup;
    }
}

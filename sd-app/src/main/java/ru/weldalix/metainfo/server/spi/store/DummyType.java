package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.EntityReference;

/**
 * Carries one required entity reference and one required catalog item reference. Both are plain
 * fields with no logic. Binding this type makes JAXB know both reference classes.
 */
@XmlType(
    name = "DummyType",
    propOrder = {"dummyEntityReference", "dummyCatalogItemReference"})
@XmlAccessorType(XmlAccessType.FIELD)
public class DummyType
{
    @XmlElement(required = true)
    protected EntityReference dummyEntityReference;
    @XmlElement(required = true)
    protected CatalogItemReference dummyCatalogItemReference;

    /**
     * Gets the value of the dummyEntityReference property.
     */
    public EntityReference getDummyEntityReference()
    {
        return dummyEntityReference;
    }

    /**
     * Sets the value of the dummyEntityReference property.
     */
    public void setDummyEntityReference(EntityReference value)
    {
        this.dummyEntityReference = value;
    }

    /**
     * Gets the value of the dummyCatalogItemReference property.
     */
    public CatalogItemReference getDummyCatalogItemReference()
    {
        return dummyCatalogItemReference;
    }

    /**
     * Sets the value of the dummyCatalogItemReference property.
     */
    public void setDummyCatalogItemReference(CatalogItemReference value)
    {
        this.dummyCatalogItemReference = value;
    }
}

/*
 * Entity reference to a catalog item that also carries the catalog code and the item code, both
 * written as required XML attributes. Equality and hashing use only these two codes, not the
 * inherited UUID. Two references with the same codes are therefore equal even if their UUIDs
 * differ.
 */
package ru.weldalix.core.shared;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Ссылка на атрибут типа {@link ru.weldalix.metainfo.shared.elements.CatalogProperty}
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CatalogItemReference", propOrder = {"catalogCode", "itemCode"})
public class CatalogItemReference extends EntityReference
{
    @XmlAttribute(name = "catalog", required = true)
    private String catalogCode;

    @XmlAttribute(name = "code", required = true)
    private String itemCode;

    // Leaves both codes and the inherited UUID null until deserialization fills them.
    @SuppressWarnings("UnusedDeclaration")
    public CatalogItemReference()
    {
        // Default constructor for serialization
    }

    public CatalogItemReference(String catalogCode, DtObject catalogItem)
    {
        super(catalogItem);
        this.catalogCode = catalogCode;
        // The item code comes from the item's "code" property. A non-String value there makes this
        // cast throw ClassCastException.
        this.itemCode = (String)catalogItem.getProperty("code");
    }

    public CatalogItemReference(String catalogCode, IUUIDIdentifiable catalogItem, String itemCode)
    {
        super(catalogItem);
        this.catalogCode = catalogCode;
        this.itemCode = itemCode;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Exact class comparison means instances of a subclass are never equal to instances of
        // this class.
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        final CatalogItemReference other = (CatalogItemReference)obj;
        return ObjectUtils.equals(catalogCode, other.catalogCode) && ObjectUtils.equals(itemCode, other.itemCode);
    }

    public String getCatalogCode()
    {
        return catalogCode;
    }

    public String getItemCode()
    {
        return itemCode;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(catalogCode, itemCode);
    }
}

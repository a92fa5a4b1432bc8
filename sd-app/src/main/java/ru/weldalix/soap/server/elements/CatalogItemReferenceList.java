package ru.weldalix.soap.server.elements;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CatalogItemReferenceList complex type.
 * 
 * <p>Список ссылок на элементы справочника.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "CatalogItemReferenceList")
public class CatalogItemReferenceList extends EntityReference {

    /**
     * The list inherits the uuid and title attributes from EntityReference but leaves them unset.
     * Each item is written as its own repeated element, and a null list writes no items.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    protected ArrayList<CatalogItemReference> items;

    /**
     * Gets the value of the items property.
     *
     */
    public ArrayList<CatalogItemReference> getItems() 
    {
        return items;
    }

    /**
     * Sets the value of the items property.
     * 
     */
    public void setItems(ArrayList<CatalogItemReference> items)
    {
        this.items = items;
    }

}

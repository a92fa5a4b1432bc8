package ru.weldalix.soap.server.elements.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.soap.server.elements.AggregateValue;
import ru.weldalix.soap.server.elements.CatalogItemReference;
import ru.weldalix.soap.server.elements.CatalogItemReferenceList;
import ru.weldalix.soap.server.elements.DateTimeInterval;
import ru.weldalix.soap.server.elements.EntityReference;
import ru.weldalix.soap.server.elements.EntityReferenceList;
import ru.weldalix.soap.server.elements.Hyperlink;
import ru.weldalix.soap.server.elements.ObjectsAsString;

/**
 * <p>
 * Java class for anyType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="anyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;group ref="{http://weldalix.ru/soap/server}element" maxOccurs="unbounded"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "anyType", propOrder = { "stringOrEntityOrAggregate" })
public class ResponseAnyType
{

    // Each list item is marshalled under the element name mapped to its runtime class. An object
    // of any other class cannot be marshalled.
    @XmlElements({
            // Plain String values become "string" elements. The order of items in the list is kept
            // in the XML, and different kinds can be mixed.
            @XmlElement(name = "string", namespace = "http://weldalix.ru/soap/server", type = String.class),
            @XmlElement(name = "entity", namespace = "http://weldalix.ru/soap/server", type = EntityReference.class),
            @XmlElement(name = "aggregate", namespace = "http://weldalix.ru/soap/server", type = AggregateValue.class),
            @XmlElement(name = "catalog-item", namespace = "http://weldalix.ru/soap/server", type = CatalogItemReference.class),
            @XmlElement(name = "dateTimeInterval", namespace = "http://weldalix.ru/soap/server", type = DateTimeInterval.class),
            @XmlElement(name = "hyperlink", namespace = "http://weldalix.ru/soap/server", type = Hyperlink.class),
            @XmlElement(name = "objectsStr", namespace = "http://weldalix.ru/soap/server", type = ObjectsAsString.class),
            @XmlElement(name = "catalogItems", namespace = "http://weldalix.ru/soap/server", type = CatalogItemReferenceList.class),
            @XmlElement(name = "objects", namespace = "http://weldalix.ru/soap/server", type = EntityReferenceList.class) })
    protected List<Object> stringOrEntityOrAggregate;

    /**
     * Gets the value of the stringOrEntityOrAggregate property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the stringOrEntityOrAggregate property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getStringOrEntityOrAggregate().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * {@link EntityReference } {@link AggregateValue } {@link CatalogItemReference }
     * {@link DateTimeInterval } {@link Hyperlink } {@link ObjectsAsString }
     * {@link CatalogItemReferenceList } {@link EntityReferenceList }
     */
    public List<Object> getStringOrEntityOrAggregate()
    {
        // There is no setter, so this lazy list is the only way to fill the value. It is never
        // null, and an empty list yields an empty value element.
        if (stringOrEntityOrAggregate == null) {
            stringOrEntityOrAggregate = new ArrayList<Object>();
        }
        return this.stringOrEntityOrAggregate;
    }

}

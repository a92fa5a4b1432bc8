package ru.weldalix.soap.server.elements;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EntityReference complex type.
 * 
 * <p>Ссылка на объект: uuid и название.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "EntityReference")
@XmlSeeAlso(CatalogItemReference.class)
public class EntityReference
{
    /**
     * uuid is declared as a required attribute, yet nothing here stops a null from being set.
     * title is optional.
     */
    @XmlAttribute(namespace = "http://weldalix.ru/soap/server", name = "uuid", required = true)
    protected String uuid;
    @XmlAttribute(namespace = "http://weldalix.ru/soap/server", name = "title")
    protected String title;

    /**
     * Gets the value of the title property.
     *
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the value of the uuid property.
     *
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the title property.
     *
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

}

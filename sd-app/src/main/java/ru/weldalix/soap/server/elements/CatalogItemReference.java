package ru.weldalix.soap.server.elements;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CatalogItemReference complex type.
 * 
 * <p>Ссылка на объект, дополненная кодом элемента справочника.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "CatalogItemReference")
public class CatalogItemReference extends EntityReference {

    /**
     * This is a required XML attribute, so a catalog item reference must always carry its item
     * code alongside the inherited uuid and title.
     */
    @XmlAttribute(namespace = "http://weldalix.ru/soap/server", name = "code", required = true)
    protected String code;

    /**
     * Gets the value of the code property.
     *
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     *
     */
    public void setCode(String value) {
        this.code = value;
    }

}

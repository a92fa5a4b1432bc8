package ru.weldalix.soap.server.elements;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EntityReferenceList complex type.
 * 
 * <p>Список ссылок на объекты.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "EntityReferenceList")
public class EntityReferenceList extends EntityReference {

    /**
     * The list inherits the EntityReference attributes, which are never filled in. Each object is
     * written as a repeated element.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    protected ArrayList<EntityReference> objects;

    /**
     * Gets the value of the objects property.
     *
     */
    public ArrayList<EntityReference> getObjects() {
        return objects;
    }

    /**
     * Sets the value of the objects property.
     * 
     */
    public void setObjects(ArrayList<EntityReference> objects) {
        this.objects = objects;
    }

}

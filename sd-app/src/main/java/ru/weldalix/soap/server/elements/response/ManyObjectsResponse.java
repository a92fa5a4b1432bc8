package ru.weldalix.soap.server.elements.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Список объектов
 *
 */
@XmlType
@XmlRootElement(name = "manyObjectsResponse", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ManyObjectsResponse
{

    /**
     * Массив объектов
     */
    private ArrayList<ObjForResponse> objects;

    /**
     * This is an anonymous type with the same entry layout as HasAttributesResponse.Attributes,
     * but it is a separate class, so the two cannot be swapped.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(namespace = "http://weldalix.ru/soap/server", name = "", propOrder = { "entry" })
    public static class ObjForResponse
    {

        @XmlElement(namespace = "http://weldalix.ru/soap/server")
        protected List<HasAttributesResponse.Attributes.Entry> entry;

        /**
         * Gets the value of the entry property.
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any
         * modification you make to the returned list will be present inside the JAXB object.
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getEntry().add(newItem);
         * </pre>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link HasAttributesResponse.Attributes.Entry }
         * @return значения
         */
        public List<HasAttributesResponse.Attributes.Entry> getEntry()
        {
            // The list is created on first access, so getEntry never returns null. Entries added
            // to it go into this object.
            if (entry == null) {
                entry = new ArrayList<HasAttributesResponse.Attributes.Entry>();
            }
            return entry;
        }

        /**
         * Задаёт значения
         * @param entry - список значений
         */
        public void setEntry(List<HasAttributesResponse.Attributes.Entry> entry)
        {
            this.entry = entry;
        }

    }

    /**
     * Here the annotation sits on the getter because the class uses PROPERTY access. On the
     * private field it would be ignored.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    public ArrayList<ObjForResponse> getObjects()
    {
        // This may return null when no list was set, unlike the lazy entry lists.
        return objects;
    }

    /**
     * Задаёт массив объектов
     * @param objects - список {@link ObjForResponse}
     */
    public void setObjects(ArrayList<ObjForResponse> objects)
    {
        this.objects = objects;
    }
}

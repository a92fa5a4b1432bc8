package ru.weldalix.soap.server.elements.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Ответ объекта
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server")
@XmlRootElement(namespace = "http://weldalix.ru/soap/server", name = "hasAttributesResponse")
@XmlSeeAlso({ ObjectResponse.class })
public abstract class HasAttributesResponse
{
    // The empty type name makes this an anonymous type nested in its parent element. The entries
    // are written in propOrder, so "entry" must match the field name.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(namespace = "http://weldalix.ru/soap/server", name = "", propOrder = { "entry" })
    public static class Attributes
    {

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(namespace = "http://weldalix.ru/soap/server",
                propOrder = { "key", "value" })
        public static class Entry
        {

            // A key is required by the schema but is not checked here, so a null key is marshalled
            // without complaint.
            @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
            protected String key;

            // The value may be null. In that case the entry carries only its key.
            @XmlElement(namespace = "http://weldalix.ru/soap/server")
            protected ResponseAnyType value;

            /**
             * Gets the value of the key property.
             */
            public String getKey()
            {
                return key;
            }

            /**
             * Gets the value of the value property.
             */
            public ResponseAnyType getValue()
            {
                return value;
            }

            /**
             * Sets the value of the key property.
             */
            public void setKey(String value)
            {
                this.key = value;
            }

            /**
             * Sets the value of the value property.
             */
            public void setValue(ResponseAnyType value)
            {
                this.value = value;
            }

        }


        @XmlElement(namespace = "http://weldalix.ru/soap/server")
        protected List<Entry> entry;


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
         * Objects of the following type(s) are allowed in the list {@link Entry }
         */
        public List<Entry> getEntry()
        {
            // The list is created lazily, so callers never get null and can add entries straight
            // away. An empty list writes no entry elements.
            if (entry == null) {
                entry = new ArrayList<Entry>();
            }
            return entry;
        }

        // This replaces the live list. A null argument is allowed and the next getEntry call
        // starts a new empty list.
        public void setEntry(List<Entry> entry)
        {
            this.entry = entry;
        }

    }

    // A null attributes element is simply left out of the XML.
    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    protected Attributes attributes;


    /**
     * Gets the value of the attributes property.
     */
    public Attributes getAttributes()
    {
        return attributes;
    }

    /**
     * Sets the value of the attributes property.
     */
    public void setAttributes(Attributes value)
    {
        this.attributes = value;
    }

}

package ru.weldalix.soap.server.elements.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Shared base for create, edit and find requests. propOrder fixes accessKey before attributes, and
 * the subclass elements follow these in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", propOrder = {"accessKey", "attributes"})
@XmlRootElement(namespace = "http://weldalix.ru/soap/server", name = "hasAttributesRequest")
@XmlSeeAlso({CreateRequest.class, EditRequest.class, FindRequest.class})
public abstract class HasAttributesRequest
{

    @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
    private String accessKey;

    // Optional, so a request with no attributes block leaves this field null; callers must check
    // for null before calling getEntry.
    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    protected Attributes attributes;

    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
     *         &lt;element name="entry" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}anyType"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(namespace = "http://weldalix.ru/soap/server", name = "", propOrder = {"entry"})
    public static class Attributes
    {

        // Null until getEntry is called or entries are unmarshalled. An empty attributes element
        // may leave it null.
        @XmlElement(namespace = "http://weldalix.ru/soap/server")
        protected List<Attributes.Entry> entry;

        /**
         * <p>Java class for anonymous complex type.
         *
         * <p>The following schema fragment specifies the expected content contained
         * within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}anyType"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(namespace = "http://weldalix.ru/soap/server", propOrder = {"key", "value"})
        public static class Entry
        {

            // The key is required, but the value may be absent, and the key is never checked for
            // duplicates, so repeated keys stay as separate entries in document order.
            @XmlElement(namespace = "http://weldalix.ru/soap/server", required = true)
            protected String key;
            @XmlElement(namespace = "http://weldalix.ru/soap/server")
            protected RequestAnyType value;

            /**
             * Gets the value of the key property.
             *
             * @return possible object is {@link String }
             */
            public String getKey()
            {
                return key;
            }

            /**
             * Gets the value of the value property.
             *
             * @return possible object is {@link RequestAnyType }
             */
            public RequestAnyType getValue()
            {
                return value;
            }

            /**
             * Sets the value of the key property.
             *
             * @param value allowed object is {@link String }
             */
            public void setKey(String value)
            {
                this.key = value;
            }

            /**
             * Sets the value of the value property.
             *
             * @param value allowed object is {@link RequestAnyType }
             */
            public void setValue(RequestAnyType value)
            {
                this.value = value;
            }

        }

        /**
         * Gets the value of the entry property.
         *
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         *
         * <p>For example, to add a new item, do as follows:
         * <pre>
         * getEntry().add(newItem);
         * </pre>
         *
         * <p>Objects of the following type(s) are allowed in the list
         * {@link Attributes.Entry }
         */
        public List<Attributes.Entry> getEntry()
        {
            // Lazy creation means getEntry never returns null, and a caller can add entries
            // straight to the returned list.
            if (entry == null)
            {
                entry = new ArrayList<>();
            }
            return this.entry;
        }

        // The list is stored as given, not copied, so later changes by the caller show through,
        // and passing null resets it to the lazy empty state.
        public void setEntry(List<Entry> entries)
        {
            this.entry = entries;
        }
    }

    /**
     * Gets the value of the accessKey property.
     *
     * @return possible object is {@link String }
     */
    public String getAccessKey()
    {
        return accessKey;
    }

    /**
     * Gets the value of the attributes property.
     *
     * @return possible object is {@link Attributes }
     */
    public Attributes getAttributes()
    {
        return attributes;
    }

    /**
     * Sets the value of the accessKey property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAccessKey(String value)
    {
        this.accessKey = value;
    }

    /**
     * Sets the value of the attributes property.
     *
     * @param value allowed object is {@link Attributes }
     */
    public void setAttributes(Attributes value)
    {
        this.attributes = value;
    }

}

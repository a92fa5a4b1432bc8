/*
 * Binds one attribute entry of the import configuration to and from XML through JAXB, which reads
 * and writes it via the annotated getters because the access type is PROPERTY. The name, column,
 * default-value and not-null XML attributes map to simple fields. The include-mode and
 * exclude-mode child elements fill lists that are created on first use. A single child element,
 * chosen from a fixed set of converter names, picks the ConverterConfig subclass stored in
 * convertor, so each attribute carries its own converter and mode filters.
 */
package ru.weldalix.advimport.shared.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.config.converters.ADImageConverter;
import ru.weldalix.advimport.shared.config.converters.BooleanConverter;
import ru.weldalix.advimport.shared.config.converters.CollectionConverter;
import ru.weldalix.advimport.shared.config.converters.ComplexObjectConverter;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.DateTimeConverter;
import ru.weldalix.advimport.shared.config.converters.DateTimeIntervalConverter;
import ru.weldalix.advimport.shared.config.converters.DoubleConverter;
import ru.weldalix.advimport.shared.config.converters.FileContentConverter;
import ru.weldalix.advimport.shared.config.converters.HyperlinkConverter;
import ru.weldalix.advimport.shared.config.converters.IntegerConverter;
import ru.weldalix.advimport.shared.config.converters.LicenseConverter;
import ru.weldalix.advimport.shared.config.converters.ObjectConverter;
import ru.weldalix.advimport.shared.config.converters.ScriptConverter;
import ru.weldalix.advimport.shared.config.converters.StringConverter;

/**
 * Description of one attribute.
 */
@XmlType(name = "Attribute", propOrder = { "includeModes", "excludeModes", "convertor" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Attribute
{
    /**
     * Default constructor.
     */
    public Attribute()
    {
        // empty constructor
    }

    // Builds an attribute from code rather than from XML, setting only name and column. required
    // stays false, defaultValue and convertor stay null, and both mode lists stay null until their
    // getters first run.
    public Attribute(String name, String column)
    {
        this.name = name;
        this.column = column;
    }

    /**
     * @return the defaultValue
     */
    @XmlAttribute(name = "default-value", required = false)
    public String getDefaultValue()
    {
        // Null unless the default-value XML attribute was given or setDefaultValue assigned one.
        return defaultValue;
    }

    /**
     * @return the exclude
     */
    @XmlElement(name = "exclude-mode")
    public List<Mode> getExcludeModes()
    {
        // Creating the list on first access lets JAXB add each unmarshalled exclude-mode element
        // straight into the returned live list, since this property has no setter. Callers also
        // never see null.
        if (null == exclude)
        {
            exclude = new ArrayList<Mode>();
        }

        return exclude;
    }

    /**
     * @return the includeModes
     */
    @XmlElement(name = "include-mode")
    public List<Mode> getIncludeModes()
    {
        // Same lazy creation as the exclude list. The returned list is the field itself, so
        // additions by JAXB or by callers change this attribute.
        if (null == includeModes)
        {
            includeModes = new ArrayList<Mode>();
        }
        return includeModes;
    }

    /**
     * @return the name
     */
    @XmlAttribute(name = "name", required = true)
    public String getName()
    {
        return name;
    }

    /**
     * @return the required
     */
    @XmlAttribute(name = "not-null", required = false)
    public Boolean isRequired()
    {
        // Autoboxes the primitive field, so the result is never null and is false when not-null
        // was absent from the XML.
        return required;
    }

    /**
     * @param defaultValue
     *            the defaultValue to set
     */
    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @param required
     *            the required to set
     */
    public void setRequired(Boolean required)
    {
        // Stores the unboxed value in the primitive field; a null argument throws
        // NullPointerException here.
        this.required = required.booleanValue();
    }

    /**
     * @return the column
     */
    @XmlAttribute(name = "column", required = false)
    public String getColumn()
    {
        return column;
    }

    /**
     * @param column
     *            the column to set
     */
    public void setColumn(String column)
    {
        this.column = column;
    }

    /**
     * @return the convertor
     */
    @XmlElements(
        {
            // The element name alone selects the converter class: for example, a nested
            // time-interval-converter element is unmarshalled as DateTimeIntervalConverter.
            // Accepting another converter type requires a new entry here mapping an element name
            // to a ConverterConfig subclass.
            @XmlElement(name = "boolean-converter", type = BooleanConverter.class),
            @XmlElement(name = "collection-converter", type = CollectionConverter.class),
            @XmlElement(name = "license-converter", type = LicenseConverter.class),
            @XmlElement(name = "complex-object-converter", type = ComplexObjectConverter.class),
            @XmlElement(name = "datetime-converter", type = DateTimeConverter.class),
            @XmlElement(name = "double-converter", type = DoubleConverter.class),
            @XmlElement(name = "hyperlink-converter", type = HyperlinkConverter.class),
            @XmlElement(name = "integer-converter", type = IntegerConverter.class),
            @XmlElement(name = "object-converter", type = ObjectConverter.class),
            @XmlElement(name = "script-converter", type = ScriptConverter.class),
            @XmlElement(name = "string-converter", type = StringConverter.class),
            @XmlElement(name = "time-interval-converter", type = DateTimeIntervalConverter.class),
            @XmlElement(name = "file-content-converter", type = FileContentConverter.class),
            @XmlElement(name = "ad-image-converter", type = ADImageConverter.class)
        })
    public ConverterConfig getConvertor()
    {
        // Null when no converter element is present. propOrder writes it after the include-mode
        // and exclude-mode elements.
        return convertor;
    }

    /**
     * @param convertor
     *            the convertor to set
     */
    public void setConvertor(ConverterConfig convertor)
    {
        this.convertor = convertor;
    }

    /** attribute name */
    private String name;

    /** column name for import */
    private String column;

    /** is attribute required */
    private boolean required;

    /** default value for the attribute */
    private String defaultValue;

    /**
     * modes when attributes available, if list is empty then attribute available for all modes
     */
    private ArrayList<Mode> includeModes;

    /** modes when attributes excluded */
    private ArrayList<Mode> exclude;

    /** converter for the attribute */
    private ConverterConfig convertor;
}

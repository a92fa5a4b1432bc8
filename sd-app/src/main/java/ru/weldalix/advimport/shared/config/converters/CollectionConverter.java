/*
 * Holds a delimiter attribute and an ordered list of nested converter settings. Each entry of the
 * list is read from an object-converter or script-converter element.
 */
package ru.weldalix.advimport.shared.config.converters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CollectionConverter implements ConverterConfig
{
    private ArrayList<ConverterConfig> convertors;
    private String delimiter;

    @XmlElements({@XmlElement(name = "object-converter", type = ObjectConverter.class),
            @XmlElement(name = "script-converter", type = ScriptConverter.class)})
    public List<ConverterConfig> getConvertors()
    {
        // The list has no setter, so JAXB adds the unmarshalled entries to the list this getter
        // returns. Creating it lazily means callers never get null, and no nested elements give an
        // empty list.
        if (null == convertors)
        {
            convertors = new ArrayList<ConverterConfig>();
        }
        return convertors;
    }

    @XmlAttribute(name = "delimiter",required = false)
    public String getDelimiter()
    {
        // With no delimiter attribute the getter reports a comma, and the field stays null.
        if (null == delimiter)
        {
            return ",";
        }
        return delimiter;
    }

    public void setDelimiter(String delimiter)
    {
        this.delimiter = delimiter;
    }
}

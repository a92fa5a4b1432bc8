/*
 * Holds an ordered list of nested converter settings, each read from an object-converter or
 * script-converter element, and no attributes.
 */
package ru.weldalix.advimport.shared.config.converters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ComplexObjectConverter implements ConverterConfig
{
    private ArrayList<ConverterConfig> convertors;

    @XmlElements({@XmlElement(name = "object-converter", type = ObjectConverter.class),
            @XmlElement(name = "script-converter", type = ScriptConverter.class)})
    public List<ConverterConfig> getConvertors()
    {
        // The list has no setter, so JAXB fills the list this getter returns. Lazy creation keeps
        // the result non-null even when there are no nested elements.
        if (null == convertors)
        {
            convertors = new ArrayList<ConverterConfig>();
        }
        return convertors;
    }
}

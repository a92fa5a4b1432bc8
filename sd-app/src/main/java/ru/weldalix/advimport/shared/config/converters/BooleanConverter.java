/*
 * Holds the optional true-value attribute for a boolean conversion, bound through the getter and
 * setter. With no attribute the value stays null.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class BooleanConverter implements ConverterConfig
{
	private String trueValue;
    @XmlAttribute(name = "true-value", required = false)
    public String getTrueValue()
    {
        return trueValue;
    }

    public void setTrueValue(String trueValue)
    {
        this.trueValue = trueValue;
    }
}

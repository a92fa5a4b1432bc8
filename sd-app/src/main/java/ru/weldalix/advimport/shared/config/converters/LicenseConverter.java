/*
 * Holds the delimiter for license values, read from an optional attribute.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class LicenseConverter implements ConverterConfig
{
	private String delimiter;
	@XmlAttribute(name = "delimiter", required = false)
	public String getDelimiter()
	{
		// With no attribute the getter reports a comma, and the field stays null.
		if(null==delimiter)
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

/*
 * Holds an optional trim flag. When the attribute is absent the primitive field stays false.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class StringConverter implements ConverterConfig
{

	boolean trim;

	@XmlAttribute(name = "trim", required = false)
	public Boolean isTrim()
	{
		return trim;
	}

	public void setTrim(boolean trim)
	{
		this.trim = trim;
	}

	/**
	 * This private overload takes a boxed Boolean. Unboxing a null argument here throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unused")
	private void setTrim(Boolean trim)
	{
		this.trim = trim;
	}

}

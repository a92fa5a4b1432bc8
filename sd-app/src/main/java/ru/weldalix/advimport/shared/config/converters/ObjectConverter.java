/*
 * Holds a metaclass and an attribute name, each of which falls back to a placeholder expression
 * when unset, plus a nullable required flag.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjectConverter implements ConverterConfig
{
	private String metaClass;
	private String attribute;

	private Boolean required;

	/**
	 * JAXB uses this no-argument constructor. It leaves required null, while the two-argument
	 * constructor sets it to false.
	 */
	public ObjectConverter()
	{
	}

	public ObjectConverter(String metaClass, String attribute)
	{
		this.metaClass = metaClass;
		this.attribute = attribute;
		this.required = false;
	}

	@XmlAttribute(name = "attr")
	public String getAttribute()
	{
		// An unset attribute reports the literal placeholder ${idHolder} rather than null. The
		// field itself stays null.
		if (null == attribute)
		{
			return "${idHolder}";
		}
		return attribute;
	}

	@XmlAttribute(name = "metaclass")
	public String getMetaClass()
	{
		if (null == metaClass)
		{
			return "${metaClass}";
		}
		return metaClass;
	}

	/**
	 * This is a boxed Boolean, so an absent attribute stays null and callers must tell null apart
	 * from false.
	 */
	@XmlAttribute(name = "required", required = false)
	public Boolean isRequired()
	{
		return required;
	}

	public void setAttribute(String attribute)
	{
		this.attribute = attribute;
	}

	public void setMetaClass(String metaClass)
	{
		this.metaClass = metaClass;
	}

	public void setRequired(Boolean required)
	{
		this.required = required;
	}
}

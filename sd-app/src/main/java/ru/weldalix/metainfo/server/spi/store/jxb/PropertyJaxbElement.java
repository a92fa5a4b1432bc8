/*
 * One key/value pair in XML: the key is a required attribute and the value is wrapped in AnyType
 * as a child element, which getValue unwraps again.
 */
package ru.weldalix.metainfo.server.spi.store.jxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.server.spi.store.AnyType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "property" )
public class PropertyJaxbElement
{
	@XmlAttribute( name = "key", required = true )
	private String key;

	@XmlElement( name = "value" )
	private AnyType value;

	public PropertyJaxbElement( String key, Object value )
	{
		this.key = key;
		this.value = new AnyType( value );
	}

	/**
	 * Package-private no-argument constructor that lets JAXB create the element and fill its
	 * fields directly.
	 */
	PropertyJaxbElement()
	{
	}

	public String getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value.getValue();
	}
}

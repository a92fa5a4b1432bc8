package ru.weldalix.soap.server.elements;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.soap.server.elements.request.RequestAnyType;

/**
 * Класс, описывающий пару атрибут-значение.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "entry")
public class Entry
{
	/**
	 * A request-side pair: the key is an attribute code and is required, while the value is bound
	 * as a namespace-qualified element.
	 */
	@XmlElement(namespace = "http://weldalix.ru/soap/server", name = "value")
	protected RequestAnyType value;
	@XmlAttribute(namespace = "http://weldalix.ru/soap/server", name = "key", required = true)
	protected String key;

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
	public RequestAnyType getValue()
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
	public void setValue(RequestAnyType value)
	{
		this.value = value;
	}
}

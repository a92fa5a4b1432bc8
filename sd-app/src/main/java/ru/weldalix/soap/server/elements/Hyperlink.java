package ru.weldalix.soap.server.elements;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Класс, описывающий гиперссылку
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "hyperlink")
public class Hyperlink
{

	/**
	 * Both are unqualified XML attributes, holding the link text and the address as given.
	 */
	@XmlAttribute(name = "text")
	protected String text;
	@XmlAttribute(name = "url")
	protected String url;

	/**
	 * Gets the value of the text property.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Gets the value of the url property.
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * Sets the value of the text property.
	 */
	public void setText(String value)
	{
		this.text = value;
	}

	/**
	 * Sets the value of the url property.
	 */
	public void setUrl(String value)
	{
		this.url = value;
	}

}

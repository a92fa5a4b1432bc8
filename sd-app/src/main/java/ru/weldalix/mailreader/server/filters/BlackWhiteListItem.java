/*
 * Holds one entry of the email black or white list: a flag saying which list it belongs to, and a
 * string value. BlackWhiteListDao's HQL matches the value as a substring of a checked address, and
 * MailFilterServiceImpl.haveEmail lowercases it for the same test. JAXB maps the flag to the
 * required "isBlack" attribute and the value to element text.
 */
package ru.weldalix.mailreader.server.filters;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Единица списка
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bwlist-item",
	propOrder = { "isBlackListItem", "value"
	})
public class BlackWhiteListItem implements IsSerializable, Serializable
{

	private static final long serialVersionUID = -8489006754150618687L;

	/**
	 * Принадлежит ли элемент черному списку
	 */
	@XmlAttribute(name = "isBlack", required = true)
	private boolean isBlackListItem;

	/** email */
	@XmlValue
	private String value;

	// JAXB and GWT serialization both need this no-argument constructor to create instances.
	public BlackWhiteListItem()
	{
	}

	public String getValue()
	{
		return value;
	}

	public boolean isBlackListItem()
	{
		return isBlackListItem;
	}

	public void setBlackListItem(boolean isBlackListItem)
	{
		this.isBlackListItem = isBlackListItem;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

}

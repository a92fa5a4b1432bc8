/*
 * XML type for a marker group with a required code, an integer order and localized titles, all
 * bound through getters and setters.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

@XmlAccessorType( XmlAccessType.PROPERTY )
@XmlType( name = "markerGroup" )
public class MarkerGroup implements HasCode
{

	private String code;
	private int order;

	private List<LocalizedString> title;

	@Override
	@XmlAttribute( required = true )
	public String getCode()
	{
		return code;
	}

	/**
	 * Is a primitive int, so a missing attribute leaves it at 0.
	 */
	@XmlAttribute
	public int getOrder()
	{
		return order;
	}

	/**
	 * List created on first access and returned live, through which JAXB adds titles because there
	 * is no setter.
	 */
	@XmlElement
	public List<LocalizedString> getTitle()
	{
		if( null == title )
			this.title = Lists.newArrayList();
		return title;
	}

	public void setCode( String code )
	{
		this.code = code;
	}

	public void setOrder( int order )
	{
		this.order = order;
	}
}

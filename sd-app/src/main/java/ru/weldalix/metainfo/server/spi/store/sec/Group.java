/*
 * Root XML element for a group: its code as a required attribute and a list of localized titles,
 * both bound through the getters.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

@XmlAccessorType( XmlAccessType.PROPERTY )
@XmlRootElement
public class Group implements HasCode
{
	private String code;
	private List<LocalizedString> title;

	@Override
	@XmlAttribute( required = true )
	public String getCode()
	{
		return code;
	}

	/**
	 * Creates the list on the first call and then returns the same live list, which JAXB fills
	 * while reading because there is no setter.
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
}

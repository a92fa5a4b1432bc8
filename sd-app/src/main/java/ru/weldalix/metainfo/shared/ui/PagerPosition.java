/*
 * Where the pager of a paged list is drawn; fromValue and value convert through the constant
 * names, so fromValue throws IllegalArgumentException on unknown text.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PagerPosition")
@XmlEnum
public enum PagerPosition implements IsSerializable, Serializable
{
	TOP
	, BOTTOM
	, TOP_AND_BOTTOM
	;

	public static PagerPosition fromValue(final String v)
	{
		return valueOf(v);
	}

	public String value()
	{
		return name();
	}
}

/*
 * Horizontal placement of a content: LEFT, RIGHT or FULL. It converts to and from strings through
 * the constant names, and fromValue throws IllegalArgumentException on unknown text.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Position")
@XmlEnum
public enum Position implements IsSerializable, Serializable
{
	LEFT, RIGHT, FULL;

	public static Position fromValue(String v)
	{
		return valueOf(v);
	}

	public String value()
	{
		return name();
	}
}

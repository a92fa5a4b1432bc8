/*
 * A single selection change in a tree, made of a public UUID and a selected flag. JAXB writes it
 * to and reads it from XML, and it also implements Java and GWT serialization.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Изменение состояния выбранности в дереве быстрого выбора
 *
 *
 */

@XmlType(name = "FastDtoTreeSelectionChange", propOrder = {"uuid", "selected"})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "fast-dto-tree-sel-change")
public class FastSelectionDtObjectTreeSelectionChange implements Serializable, IsSerializable
{

	private static final long serialVersionUID = -8327539934788701471L;

	// The public fields are bound directly because the access type is FIELD, and the propOrder in
	// @XmlType puts uuid before selected in the XML.
	@XmlElement(name = "uuid")
	public String uuid;

	@XmlElement(name = "selected")
	public boolean selected;

	// JAXB needs this public no-argument constructor to create instances when reading XML.
	public FastSelectionDtObjectTreeSelectionChange()
	{
	}

	public FastSelectionDtObjectTreeSelectionChange(String uuid, boolean selected)
	{
		this.uuid = uuid;
		this.selected = selected;
	}
}

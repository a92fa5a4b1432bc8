/*
 * Property list that adds one required XML element, attrCode, naming the attribute through which
 * the related object is reached. Its other settings come from the base property list.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Список атрибутов связанного объекта.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "RelObjPropertyList", propOrder = {"attrCode"})
public class RelObjPropertyList extends PropertyList
{
	/**
	 * Атрибут, ведущий к связанному объекту
	 */
	@XmlElement(required = true)
	public String getAttrCode()
	{
		return attrCode;
	}

	public void setAttrCode(String value)
	{
		attrCode = value;
	}

	protected String attrCode;
}

package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Список свойств.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "PropertyList")
@XmlSeeAlso({RelObjPropertyList.class, ClientInfo.class})
public class PropertyList extends PropertyListBase
{
}

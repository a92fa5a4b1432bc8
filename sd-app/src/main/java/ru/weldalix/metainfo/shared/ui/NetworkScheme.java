package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Схема условной сети объектов. 
 * От предка отличается только идентификатором корня.
 * По сути просквожено название тэга.
 */
@XmlType(name="NetworkScheme")
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlRootElement(name = "networkScheme")
public class NetworkScheme extends ObjectGraph 
{
}

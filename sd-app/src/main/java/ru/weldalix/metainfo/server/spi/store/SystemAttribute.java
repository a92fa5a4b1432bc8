package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Описатель системного скалярного атрибута.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemAttribute")
public class SystemAttribute extends Attribute
{
}

package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Описатель системного класса.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemMetaClass")
public class SystemMetaClass extends MetaClass
{
}

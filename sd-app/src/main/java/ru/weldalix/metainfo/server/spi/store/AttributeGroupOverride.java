package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Переопределение группы атрибутов.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeGroupOverride")
public class AttributeGroupOverride extends AttributeGroup
{
}

package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Описание группы атрибутов.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeGroupDeclaration")
public class AttributeGroupDeclaration extends AttributeGroup
{
}

/*
 * Carries every ObjectConverter setting unchanged under its own JAXB type and adds no members.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjectSearcher extends ObjectConverter
{
}

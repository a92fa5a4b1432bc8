/*
 * Converter settings type that declares no attributes, so its XML element carries no options.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DoubleConverter implements ConverterConfig
{
}

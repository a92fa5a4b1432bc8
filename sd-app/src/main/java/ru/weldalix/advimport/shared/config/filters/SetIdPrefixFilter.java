/*
 * Configures the ID prefix filter with one required prefix attribute, which JAXB binds through the
 * getter. The code shown here only stores the prefix and does not apply it.
 */
package ru.weldalix.advimport.shared.config.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр, добавляющий префикс к идентификаторам записи и ее родителя
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SetIdPrefixFilter implements AbstractFilter
{
    private String prefix;

    /**
     * Префикс идентификаторов
     */
    @XmlAttribute(name = "prefix", required = true)
    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }
}

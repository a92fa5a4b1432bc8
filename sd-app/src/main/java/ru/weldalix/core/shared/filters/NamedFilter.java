package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр по одному атрибуту объекта. Имя имеет вид <code>attrCode</code> или <code>attrCode.subProperty</code>
 */
@XmlType(name = "NamedFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class NamedFilter implements IObjectFilter
{
    /**
     * Subclasses assign name directly because the field is public and has no setter.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Код атрибута (может содержать дочернее свойство через точку)
     */
    @XmlAttribute(name = "name")
    public String name;

    /**
     * @return код атрибута, по которому выполняется фильтрация
     */
    public String getAttribute()
    {
        // Returns the full name, including any sub-property: "author.title" stays "author.title".
        return name;
    }
}

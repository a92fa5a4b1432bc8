package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Фильтр объектов, у которых есть хотя бы один файл, прикрепленный к заданному атрибуту (или к самому
 * объекту, если код атрибута пуст)
 */
@XmlType(name = "FileFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class FileFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Атрибут типа "Файл"
     */
    @XmlElement(name = "attribute")
    public AttributeFqn attribute;

    /**
     * Required by JAXB and GWT serialization; attribute stays null until filled.
     */
    public FileFilter()
    {
    }

    /**
     * @param attribute атрибут типа "Файл"
     */
    public FileFilter(AttributeFqn attribute)
    {
        // The attribute is stored unchecked; an empty attribute code means files attached to the
        // object itself.
        this.attribute = attribute;
    }

    @Override
    public String toString()
    {
        return "has file in " + attribute;
    }
}

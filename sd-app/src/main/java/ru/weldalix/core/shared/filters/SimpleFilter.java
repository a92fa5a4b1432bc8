package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр по равенству значения атрибута заданному значению. Значение <code>null</code> означает
 * "атрибут не заполнен".
 *
 * @param <T> тип значения
 */
@XmlType(name = "SimpleFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class SimpleFilter<T> extends NamedFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Значение, с которым сравнивается атрибут
     */
    @XmlElement(name = "value")
    public T value;

    /**
     * Сравнивать строки без учета регистра
     */
    @XmlAttribute(name = "ignoreCase")
    public boolean ignoreCase;

    public SimpleFilter()
    {
    }

    /**
     * @param name код атрибута
     * @param value значение
     */
    public SimpleFilter(String name, T value)
    {
        // The two-argument form compares case-sensitively.
        this(name, value, false);
    }

    /**
     * @param name код атрибута
     * @param value значение
     * @param ignoreCase сравнивать без учета регистра
     */
    public SimpleFilter(String name, T value, boolean ignoreCase)
    {
        this.name = name;
        // The value is kept by reference; a mutable value changed later changes the filter.
        this.value = value;
        this.ignoreCase = ignoreCase;
    }

    public T getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        // Example: "title = abc", or "title equals ignore case abc"; a null value prints "= null",
        // meaning the attribute is not filled.
        return name + (ignoreCase ? " equals ignore case " : " = ") + value;
    }
}

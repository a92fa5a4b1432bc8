package ru.weldalix.core.shared.filters;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр по вхождению значения атрибута в заданный набор значений
 *
 * @param <T> тип значений
 */
@XmlType(name = "SimpleInFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class SimpleInFilter<T> extends NamedFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Допустимые значения атрибута
     */
    @XmlElement(name = "value")
    public ArrayList<T> value = new ArrayList<T>();

    /**
     * Инвертировать условие (значение атрибута не входит в набор)
     */
    @XmlAttribute(name = "not")
    public boolean not;

    /**
     * Leaves value as an empty list and not as false. JAXB needs this constructor to unmarshal the
     * filter.
     */
    public SimpleInFilter()
    {
    }

    /**
     * @param name код атрибута
     * @param value допустимые значения
     */
    public SimpleInFilter(String name, Collection<? extends T> value)
    {
        this(name, value, false);
    }

    /**
     * @param name код атрибута
     * @param value значения
     * @param not true - значение атрибута не должно входить в набор
     */
    public SimpleInFilter(String name, Collection<? extends T> value, boolean not)
    {
        this.name = name;
        // Copies the given collection, so later changes to the caller's collection do not reach
        // the filter. A null collection throws NullPointerException.
        this.value = new ArrayList<T>(value);
        this.not = not;
    }

    @Override
    public String toString()
    {
        // Example: code "state" with values [a, b] and not set gives "state not in [a, b]".
        return name + (not ? " not in " : " in ") + value;
    }
}

package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.common.shared.utils.SerializableObject;

/**
 * Фильтр по неравенству: значение атрибута больше (меньше) заданного
 */
@XmlType(name = "InequalityFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class InequalityFilter extends NamedFilter
{
    /**
     * Знак неравенства
     */
    public enum SIGN
    {
        /**
         * The constant names are the only strings the String constructor accepts; renaming one
         * breaks callers passing the old name.
         */
        GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL
    }

    private static final long serialVersionUID = 1L;

    /**
     * Знак неравенства
     */
    @XmlAttribute(name = "sign")
    public SIGN sign;

    /**
     * Значение, с которым сравнивается атрибут
     */
    @XmlElement(name = "value")
    public SerializableObject<Object> value = new SerializableObject<Object>();

    /**
     * value already holds an empty wrapper, so toString can read value.instance after default
     * construction without a NullPointerException.
     */
    public InequalityFilter()
    {
    }

    /**
     * @param name код атрибута
     * @param sign знак неравенства
     * @param value значение для сравнения
     */
    public InequalityFilter(String name, SIGN sign, Object value)
    {
        this.name = name;
        this.sign = sign;
        this.value = new SerializableObject<Object>(value);
    }

    /**
     * @param name код атрибута
     * @param sign название знака неравенства (имя константы {@link SIGN})
     * @param value значение для сравнения
     */
    public InequalityFilter(String name, String sign, Object value)
    {
        // valueOf is case-sensitive: "greater" throws IllegalArgumentException, and a null sign
        // throws NullPointerException.
        this(name, SIGN.valueOf(sign), value);
    }

    @Override
    public String toString()
    {
        return name + " " + sign + " " + value.instance;
    }
}

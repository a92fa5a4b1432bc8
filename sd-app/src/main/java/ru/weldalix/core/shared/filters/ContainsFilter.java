package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.common.shared.utils.SerializableObject;

/**
 * Фильтр по вхождению строки в значение атрибута (условие вида <code>attr LIKE %value%</code>).
 * Пустое значение фильтра не накладывает ограничений.
 */
@XmlType(name = "ContainsFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class ContainsFilter extends NamedFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Искомое значение
     */
    @XmlElement(name = "value")
    public SerializableObject<Object> value = new SerializableObject<Object>();

    /**
     * Сравнивать без учета регистра
     */
    @XmlAttribute(name = "ignoreCase")
    public boolean ignoreCase;

    /**
     * Обратное условие: значение атрибута содержится в значении фильтра
     */
    @XmlAttribute(name = "revert")
    public boolean revert;

    public ContainsFilter()
    {
    }

    /**
     * @param name код атрибута
     * @param value искомое значение
     * @param ignoreCase сравнивать без учета регистра
     */
    public ContainsFilter(String name, Object value, boolean ignoreCase)
    {
        // Forward search: the attribute value must contain value.
        this(name, value, ignoreCase, false);
    }

    /**
     * @param name код атрибута
     * @param value искомое значение
     * @param ignoreCase сравнивать без учета регистра
     * @param revert true - ищутся объекты, значение атрибута которых содержится в value
     */
    public ContainsFilter(String name, Object value, boolean ignoreCase, boolean revert)
    {
        this.name = name;
        // Wrapped even when value is null, so toString can read value.instance directly.
        this.value = new SerializableObject<Object>(value);
        this.ignoreCase = ignoreCase;
        this.revert = revert;
    }

    @Override
    public String toString()
    {
        // String.valueOf prints null for a null name instead of throwing.
        StringBuilder sb = new StringBuilder(String.valueOf(name));
        // Example: name title, value abc and ignoreCase true give "title contains abc ignore
        // case".
        sb.append(revert ? " contained in " : " contains ").append(value.instance);
        if (ignoreCase)
        {
            sb.append(" ignore case");
        }
        return sb.toString();
    }
}

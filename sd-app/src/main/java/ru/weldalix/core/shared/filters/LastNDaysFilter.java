package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр по значению атрибута-даты за последние N дней
 */
@XmlType(name = "LastNDaysFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class LastNDaysFilter extends NamedFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Количество дней; null - без ограничений
     */
    @XmlAttribute(name = "days")
    public Long days;

    public LastNDaysFilter()
    {
    }

    /**
     * @param name код атрибута
     * @param days количество дней
     */
    public LastNDaysFilter(String name, Long days)
    {
        this.name = name;
        // Boxed Long so null can mean no limit; toString then prints "name in last null days".
        this.days = days;
    }

    @Override
    public String toString()
    {
        return name + " in last " + days + " days";
    }
}

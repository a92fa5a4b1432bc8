package ru.weldalix.core.shared.filters;

import java.util.Date;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр по попаданию значения атрибута-даты в интервал. Любая из границ может отсутствовать.
 */
@XmlType(name = "DateIntervalFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class DateIntervalFilter extends NamedFilter
{
    /**
     * Changing this value makes previously serialized filters of this class fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Начало интервала (включительно)
     */
    @XmlElement(name = "from")
    private Date sdate;

    /**
     * Конец интервала (включительно)
     */
    @XmlElement(name = "to")
    private Date edate;

    /**
     * Сравнивать даты как число миллисекунд
     */
    @XmlAttribute(name = "compareAsLong")
    private boolean compareAsLong;

    /**
     * JAXB and GWT serialization create the filter through this constructor and then fill the
     * fields, so it must stay public and argument-free.
     */
    public DateIntervalFilter()
    {
    }

    /**
     * @param name код атрибута
     * @param sdate начало интервала
     * @param edate конец интервала
     * @param compareAsLong сравнивать даты как число миллисекунд
     */
    public DateIntervalFilter(String name, @Nullable Date sdate, @Nullable Date edate, boolean compareAsLong)
    {
        this.name = name;
        this.sdate = sdate;
        this.edate = edate;
        this.compareAsLong = compareAsLong;
    }

    @Nullable
    public Date getEdate()
    {
        return edate;
    }

    @Nullable
    public Date getSdate()
    {
        return sdate;
    }

    public boolean isCompareAsLong()
    {
        return compareAsLong;
    }

    @Override
    public String toString()
    {
        // A missing bound prints as "null", e.g. a filter with no start reads "created from null
        // to <edate>".
        return name + " from " + sdate + " to " + edate;
    }
}

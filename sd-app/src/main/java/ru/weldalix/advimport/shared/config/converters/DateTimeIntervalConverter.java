package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конвертер в интервал времени: значение источника - длина интервала в заданных единицах
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DateTimeIntervalConverter implements ConverterConfig
{
    /**
     * Stored as plain text. Nothing here checks that it names an existing unit.
     */
    private String interval;

    /**
     * Единица измерения интервала (имя константы Interval)
     */
    @XmlAttribute(name = "interval", required = true)
    public String getInterval()
    {
        return interval;
    }

    public void setInterval(String interval)
    {
        this.interval = interval;
    }
}

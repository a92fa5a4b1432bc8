/*
 * Holds a date-time pattern, which the schema marks required, and an optional time zone. Both are
 * bound through the property accessors.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DateTimeConverter implements ConverterConfig
{

    String format;
    /**
     * Left null when the time-zone attribute is absent, because no default is applied here.
     */
    String timeZone;

    @XmlAttribute(name = "format", required = true)
    public String getFormat()
    {
        return format;
    }

    @XmlAttribute(name = "time-zone", required = false)
    public String getTimeZone()
    {
        return timeZone;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }
}

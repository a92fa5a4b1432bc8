package ru.weldalix.soap.server.elements;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Класс, описывающий временной интервал
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "dateTimeInterval")
public class DateTimeInterval 
{

    /**
     * Both values are XML attributes. The length counts units of the interval named by the
     * interval field.
     */
    @XmlAttribute(name = "length")
    protected Long length;
    @XmlAttribute(name = "interval")
    protected String interval;

    /**
     * Gets the value of the interval property.
     * 
     */
    public String getInterval() {
        return interval;
    }

    /**
     * Gets the value of the length property.
     * 
     */
    public Long getLength() {
        return length;
    }

    /**
     * Sets the value of the interval property.
     * 
     */
    public void setInterval(String value) {
        this.interval = value;
    }

    /**
     * Sets the value of the length property.
     * 
     */
    public void setLength(Long value) {
        this.length = value;
    }

}

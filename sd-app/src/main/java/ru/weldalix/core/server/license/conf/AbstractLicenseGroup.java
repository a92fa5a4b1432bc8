/*
 * Forms the JAXB-bound base of a license group. The getters map the code, count, expirationDate,
 * allowedClasses and maxSessions attributes, and the title is taken from the element text. The
 * date is converted by SimpleDateAdapter. The XML element name that selects each subclass is set
 * by License's @XmlElements, and the class is Serializable.
 */
package ru.weldalix.core.server.license.conf;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.core.server.jaxb.adapters.SimpleDateAdapter;

/** 
 * Базовый класс для лицензионной группы 
 */
public abstract class AbstractLicenseGroup implements Serializable
{
    /** 
     * code 
     */
    private String id;
    private String title;
    /** 
     * count 
     */
    private int count;
    /** 
     * expirationDate 
     */
    private Date dateOfExpiration;
    /** 
     * allowedClasses 
     */
    private String allowedClasses;
    /** 
     * maxSessions 
     */
    private String maxSessions = "1";

    /**
     * Возвращает разрешенные классы 
     */
    @XmlAttribute(name = "allowedClasses")
    public String getAllowedClasses()
    {
        return allowedClasses;
    }

    /**
     * Возвращает количество пользователей которым доступны возможности данной группы 
     */
    @XmlAttribute(name = "count")
    public int getCount()
    {
        // count is a primitive int, so a group without the attribute reads as 0.
        return count;
    }

    /**
     * Возвращает дату, до которой действительны указанные возможности, либо null для бесконечного действия 
     */
    @XmlAttribute(name = "expirationDate", required = false)
    @XmlJavaTypeAdapter(SimpleDateAdapter.class)
    public Date getDateOfExpiration()
    {
        return dateOfExpiration;
    }

    /**
     * Возвращает уникальный код группы 
     */
    @XmlID
    @XmlAttribute(name = "code", required = true)
    public String getId()
    {
        // The code is an XmlID, so JAXB needs it to be unique within one license document. It is
        // also a required attribute.
        return this.id;
    }

    /**
     * Возвращает максимальное число сессий пользователя 
     */
    @XmlAttribute(name = "maxSessions", required = false)
    public String getMaxSessions()
    {
        // maxSessions is held as a String that starts at "1", so the value stays "1" when the
        // attribute is absent.
        return maxSessions;
    }

    /**
     * Возвращает отображаемое название группы 
     */
    @XmlValue
    public String getTitle()
    {
        return this.title;
    }

    /**
     * JAXB fills each annotated property through its setter when it reads a license, so every
     * getter needs the matching setter.
     */
    public void setAllowedClasses(String allowedClasses)
    {
        this.allowedClasses = allowedClasses;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setDateOfExpiration(Date dateOfExpiration)
    {
        this.dateOfExpiration = dateOfExpiration;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setMaxSessions(String maxSessions)
    {
        this.maxSessions = maxSessions;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

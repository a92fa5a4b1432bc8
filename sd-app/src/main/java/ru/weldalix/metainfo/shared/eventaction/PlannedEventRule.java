package ru.weldalix.metainfo.shared.eventaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Описатель правила действий для запуска события по времени атрибута, удовлетворяющему условиям запуска.
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "PlannedEvent")
public class PlannedEventRule extends Event
{
    /**
     * This value is in milliseconds, because the category adds it directly to Date.getTime(). Zero
     * makes BEFORE_TIME and AFTER_TIME equal to IN_TIME.
     */
    private long offsetTime;
    /**
     * This stays null until it is set. Callers that compute dates must check for null, since
     * calculateDate is invoked on this value.
     */
    private PlannedEventCategory category;
    private String attribute;
    /**
     * The primitive int defaults to 0 when the element is missing from XML.
     */
    private int status;

    /**
     * Возвращает код атрибута, время которого связано с запуском события.
     */
    @XmlElement
    public String getAttribute()
    {
        return attribute;
    }

    /**
     * Возвращает категорию действия по событию.
     */
    @XmlElement
    public PlannedEventCategory getCategory()
    {
        return category;
    }

    /**
     * Смещение относительно времени события attribute.
     */
    @XmlElement
    public long getOffsetTime()
    {
        return offsetTime;
    }

    /**
     * Возвращает статус, в котором должен находиться объект, чтобы событие могло запуститься.
     */
    @XmlElement
    public int getStatus()
    {
        return status;
    }

    /**
     * Устанавливает код атрибута, время которого связано с запуском события.
     *
     * @param attribute
     *            код атрибута
     */
    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }

    /**
     * Устанавливает категорию действия по событию.
     *
     * @param category
     *            категория действия
     */
    public void setCategory(PlannedEventCategory category)
    {
        this.category = category;
    }

    /**
     * Устанавливает смещение запуска относительно времени события attribute.
     *
     * @param offsetTime
     *            смещение
     */
    public void setOffsetTime(long offsetTime)
    {
        this.offsetTime = offsetTime;
    }

    /**
     * Устанавливает статус, в котором должен находиться объект, чтобы событие могло запуститься.
     *
     * @param status
     *            статус
     */
    public void setStatus(int status)
    {
        this.status = status;
    }
}

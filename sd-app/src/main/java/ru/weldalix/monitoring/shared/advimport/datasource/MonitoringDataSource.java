/*
 * Import data source for monitoring, mapped to XML attributes through its getters: a required mask
 * and an optional flag for processing group elements.
 */
package ru.weldalix.monitoring.shared.advimport.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;

/**
 * Источник данных мониторинга для импорта
 *
 */
@XmlType(name = "MonitoringDataSource")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MonitoringDataSource extends AbstractDataSource
{
    private String mask;
    private boolean processGroupElements = false;

    /**
     * Declared required in the mapping; the field has no default, so getMask returns null until it
     * is set.
     */
    @XmlAttribute(name = "mask", required = true)
    public String getMask()
    {
        return mask;
    }

    /**
     * When the attribute is absent, the field keeps its default of false.
     */
    @XmlAttribute(name = "process-group-elements", required = false)
    public boolean isProcessGroupElements()
    {
        return processGroupElements;
    }

    public void setMask(String mask)
    {
        this.mask = mask;
    }

    public void setProcessGroupElements(boolean processGroupElements)
    {
        this.processGroupElements = processGroupElements;
    }

}

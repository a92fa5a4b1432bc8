/*
 * Scheduler task that names which advanced import configuration to run, stored in XML as the
 * configuration-code attribute.
 */
package ru.weldalix.advimport.shared;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Задача планировщика для расширенного импорта
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "advimport-task")
public class AdvImportSchedulerTask extends SchedulerTask
{
    private static final long serialVersionUID = -3774324692221076448L;
    /**
     * Имя задания
     */
    public static final String NAME = "AdvImportSchedulerTask";
    /**
     * Read by the scheduler job when it fires, to build the queued run request.
     */
    private String configurationCode;

    /**
     * Возвращает код конфигурации расширенного импорта
     */
    @XmlAttribute(name = "configuration-code")
    public String getConfigurationCode()
    {
        return configurationCode;
    }

    /**
     * Устанавливает код конфигурации расширенного импорта
     */
    public void setConfigurationCode(String configurationCode)
    {
        this.configurationCode = configurationCode;
    }
}

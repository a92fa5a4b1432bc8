package ru.weldalix.reports.shared;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Контейнер XML'я шаблонов отчетов.
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "report-templates-container", propOrder = "templates")
public class ReportTemplatesContainer implements IsSerializable, Serializable
{
    /**
     * Шаблоны отчетов.
     */
    private ArrayList<ReportTemplate> templates = Lists.newArrayList();

    /**
     * Добавляет шаблон отчёта.
     *
     * @param template Шаблон отчёта.
     * @return Контейнер шаблонов отчётов.
     */
    public ReportTemplatesContainer add(final ReportTemplate template)
    {
        // No check for duplicate codes; the same code may appear twice.
        templates.add(template);
        return this;
    }

    /**
     * Возвращает шаблоны отчётов.
     *
     * @return Шаблоны отчётов.
     */
    @XmlElement(name = "report-template")
    public ArrayList<ReportTemplate> getTemplates()
    {
        // The live list is returned, so changes made through it change the container.
        return templates;
    }

    /**
     * Устанавливает шаблоны отчётов.
     *
     * @param templates Шаблоны отчётов.
     */
    public void setTemplates(final ArrayList<ReportTemplate> templates)
    {
        this.templates = templates;
    }
}

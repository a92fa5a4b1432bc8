/*
 * Report settings tied by UUID to a report, a subject and a user, plus a list of parameters. They
 * are written as a root XML element whose type name comes from the settings storage type constant.
 * The UUID setters return this, so a settings object can be filled in one chained expression: new
 * ReportSettings().setReportUuid(r).setSubjectUuid(s).setUserUuid(u).
 */
package ru.weldalix.reports.shared;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки отчёта
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = Constants.SETTINGS_STORAGE_TYPE, propOrder = {"reportUuid", "subjectUuid", "userUuid", "parameters"})
public class ReportSettings implements HasParameters, IsSerializable, Serializable
{
    // Starts as an empty list, so getParameters returns non-null until setParameters replaces it,
    // possibly with null.
    private ArrayList<ReportParameter> parameters = Lists.newArrayList();
    private String reportUuid;
    private String subjectUuid;
    private String userUuid;

    // The whole list is written inside one parameters element, and each entry is written as a
    // parameter element.
    @XmlElementWrapper(name = "parameters")
    @XmlElement(name = "parameter")
    @Override
    public ArrayList<ReportParameter> getParameters()
    {
        return parameters;
    }

    @XmlElement(name = "reportUuid")
    public String getReportUuid()
    {
        return reportUuid;
    }

    @XmlElement(name = "subjectUuid")
    public String getSubjectUuid()
    {
        return subjectUuid;
    }

    @XmlElement(name = "userUuid")
    public String getUserUuid()
    {
        return userUuid;
    }

    @Override
    public void setParameters(final ArrayList<ReportParameter> parameters)
    {
        // Keeps the given list reference rather than a copy, so later changes the caller makes to
        // that list show up here.
        this.parameters = parameters;
    }

    /**
     * Установить UUID отчета
     *
     * @param reportUuid UUID отчета
     * @return текущий экземпляр {@link ReportSettings}
     */
    public ReportSettings setReportUuid(final String reportUuid)
    {
        this.reportUuid = reportUuid;
        return this;
    }

    /**
     * Установить UUID объекта отчета
     *
     * @param subjectUuid UUID объекта отчета
     * @return текущий экземпляр {@link ReportSettings}
     */
    public ReportSettings setSubjectUuid(final String subjectUuid)
    {
        this.subjectUuid = subjectUuid;
        return this;
    }

    /**
     * Установить UUID пользователя
     *
     * @param userUuid UUID пользователя
     * @return текущий экземпляр {@link ReportSettings}
     */
    public ReportSettings setUserUuid(final String userUuid)
    {
        this.userUuid = userUuid;
        return this;
    }

}

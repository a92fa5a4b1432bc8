/*
 * A root XML element that holds a list of report parameters; its XML type name comes from the
 * report parameters storage type constant. The list starts empty, and each entry is written as a
 * report-parameter element. setParameters replaces the list reference rather than its contents.
 */
package ru.weldalix.reports.shared;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Контейнер списка параметров отчёта
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = Constants.REPORT_PARAMETERS_STORAGE_TYPE, propOrder = "parameters")
public class ReportParametersContainer implements HasParameters, Serializable
{
    private ArrayList<ReportParameter> parameters = Lists.newArrayList();

    @Override
    @XmlElement(name = "report-parameter")
    public ArrayList<ReportParameter> getParameters()
    {
        return this.parameters;
    }

    @Override
    public void setParameters(final ArrayList<ReportParameter> parameters)
    {
        this.parameters = parameters;
    }
}

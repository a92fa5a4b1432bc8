/*
 * Holds a report's structured result: column names, table rows and report values, each kept in a
 * list that starts empty and grows through chainable add methods. JAXB maps it through its getters
 * in the order columns, rows, values, each list wrapped in its own element. getValues and
 * getReportValues return the same list. getReportValues is XmlTransient, so the values are written
 * only once. setReportValues replaces that shared list.
 */
package ru.weldalix.reports.server.objects;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Структурированные данные отчета
 */
@XmlRootElement
@XmlType(name = "report-data", propOrder = { "columns", "rows", "values" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ReportData implements IsSerializable, HasReportValues, Serializable
{
    private static final long serialVersionUID = -4589400739877919984L;
    // Lists start empty rather than null; only setReportValues can put a null in values.
    private ArrayList<String> columns = Lists.newArrayList();
    private ArrayList<ReportTableRow> rows = Lists.newArrayList();
    private ArrayList<ReportValue> values = Lists.newArrayList();

    public ReportData addColumn(String name)
    {
        columns.add(name);
        return this;
    }

    public ReportData addRow(ReportTableRow row)
    {
        rows.add(row);
        return this;
    }

    public ReportData addValue(ReportValue value)
    {
        values.add(value);
        return this;
    }

    @XmlElementWrapper(name = "columns")
    @XmlElement(name = "column")
    public ArrayList<String> getColumns()
    {
        return columns;
    }

    @Override
    @XmlTransient
    public ArrayList<ReportValue> getReportValues()
    {
        return values;
    }

    @XmlElementWrapper(name = "rows")
    @XmlElement(name = "row")
    public ArrayList<ReportTableRow> getRows()
    {
        return rows;
    }

    @XmlElementWrapper(name = "values")
    @XmlElement(name = "value")
    public ArrayList<ReportValue> getValues()
    {
        return values;
    }

    @Override
    public void setReportValues(ArrayList<ReportValue> values)
    {
        this.values = values;
    }
}

/*
 * Holds one report table row as an ordered list of cell values, built up through chained addValue
 * calls. JAXB reaches the list through its getter, and the XmlElements mapping tags each cell by
 * its Java type. The row can also travel through GWT RPC and Java serialization.
 */
package ru.weldalix.reports.server.objects;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "report-table-row", propOrder = "values")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ReportTableRow implements IsSerializable, Serializable
{

    /**
     * Cells keep insertion order, and the table mapper reads them by column index, so cell i must
     * belong to column i.
     */
    private List<Object> values = Lists.newArrayList();

    /**
     * Appends without any check and returns this so calls can be chained; a null cell is stored
     * like any other value.
     */
    public ReportTableRow addValue(Object value)
    {
        values.add(value);
        return this;
    }

    /**
     * Each cell is written as an element named after its runtime class, so an Integer 5 becomes an
     * int element; only the listed classes have an element name here. nillable lets a null cell be
     * represented.
     */
    @XmlElements({
            @XmlElement(name = "bool", type = java.lang.Boolean.class, nillable = true),
            @XmlElement(name = "byte", type = java.lang.Byte.class, nillable = true),
            @XmlElement(name = "char", type = java.lang.Character.class, nillable = true),
            @XmlElement(name = "int", type = java.lang.Integer.class, nillable = true),
            @XmlElement(name = "long", type = java.lang.Long.class, nillable = true),
            @XmlElement(name = "double", type = java.lang.Double.class, nillable = true),
            @XmlElement(name = "float", type = java.lang.Float.class, nillable = true),
            @XmlElement(name = "big-decimal", type = java.math.BigDecimal.class, nillable = true),
            @XmlElement(name = "big-integer", type = java.math.BigInteger.class, nillable = true),
            @XmlElement(name = "date", type = Date.class, nillable = true),
            @XmlElement(name = "calendar", type = Calendar.class, nillable = true),
            @XmlElement(name = "string", type = String.class, nillable = true),
            @XmlElement(name = "oracle-TIMESTAMP", type = oracle.sql.TIMESTAMP.class, nillable = true)
    })
    public List<Object> getValues()
    {
        // Returns the live list, not a copy, so callers and JAXB add to this same row.
        return values;
    }
}

/*
 * Pairs a parameter code with its value, where null counts as a real value. The fluent setters
 * return this, and clone makes a shallow copy. JAXB writes code and then value, and XmlSeeAlso
 * makes AnyType known to the context so it can appear as a value.
 */
package ru.weldalix.reports.server.objects;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.store.AnyType;

/**
 * Значение параметра в отчете: код параметра и его значение.
 * Значение null тоже является значением.
 */
@XmlType(name = "report-value", propOrder = { "code", "value"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso({AnyType.class})
public class ReportValue implements HasCode, Cloneable, Serializable
{
    private static final long serialVersionUID = 2446606030745460927L;
    private String code;
    private Object value;

    ///CLOVER:OFF
    
    public ReportValue()
    {
    }

    public ReportValue(String code, Object value)
    {
        this.code = code;
        this.value = value;
    }

    ///CLOVER:ON

    @Override
    public ReportValue clone()
    {
        ///CLOVER:OFF
        try
        {
            // Object.clone copies fields shallowly, so the copy shares the same value object, and
            // mutating that object shows in both.
            return (ReportValue)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so this branch is not reached in practice; the
            // checked exception is rewrapped as FxException.
            throw new FxException(e);
        }
        ///CLOVER:ON
    }

    @Override
    public String getCode()
    {
        return code;
    }

    // Nillable so a null value is written as an explicit nil element instead of being dropped,
    // keeping null apart from an absent value.
    @XmlElement(nillable = true)
    public Object getValue()
    {
        return value;
    }

    public ReportValue setCode(String code)
    {
        this.code = code;
        return this;
    }

    public ReportValue setValue(Object value)
    {
        this.value = value;
        return this;
    }
}

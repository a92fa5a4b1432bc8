/*
 * Pairs a parameter name with its value as a JAXB bean bound through its getters, and GWT RPC and
 * Java serialization can also transfer it. Only the name attribute is required, so value stays
 * null when the XML omits it.
 */
package ru.weldalix.advimport.shared.config;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметр импорта: имя и значение. Значение может содержать ссылки на ранее объявленные
 * параметры.
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Parameter implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public Parameter()
    {
        // for JAXB and GWT
    }

    public Parameter(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * @return имя параметра
     */
    @XmlAttribute(name = "name", required = true)
    public String getName()
    {
        return name;
    }

    /**
     * @return значение параметра
     */
    @XmlAttribute(name = "value", required = false)
    public String getValue()
    {
        return value;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // Joins name and value with "="; a missing value prints as the text null, so name "a" with
        // no value gives a=null.
        return name + "=" + value;
    }
}

/*
 * Holds one way of choosing the responsible party as a bean code plus an optional parameter
 * object, and maps to XML through the annotated getters. Two instances are equal when both bean
 * and param match, with a null field equal only to a null field. hashCode combines the same two
 * fields, so equal instances hash alike and can serve as set or map keys.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Логика определения ответственного в состоянии: код бина стратегии и ее параметры.
 * Строковое представление служит идентификатором варианта в списке выбора ответственного.
 */
@XmlType(name = "StateResponsible")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class StateResponsible implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /** Код бина стратегии определения ответственного */
    private String bean;
    /** Параметры стратегии */
    private StateResponsibleParam param;

    /**
     * No-argument form lets JAXB and GWT RPC create the object before the setters fill it.
     */
    public StateResponsible()
    {
    }

    public StateResponsible(String bean)
    {
        this(bean, null);
    }

    public StateResponsible(String bean, StateResponsibleParam param)
    {
        this.bean = bean;
        this.param = param;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof StateResponsible))
        {
            return false;
        }
        StateResponsible other = (StateResponsible)obj;
        // Param equality is whatever the concrete StateResponsibleParam subclass defines; a null
        // param equals only a null param.
        return (null == bean ? null == other.bean : bean.equals(other.bean))
                && (null == param ? null == other.param : param.equals(other.param));
    }

    @XmlElement
    public String getBean()
    {
        return bean;
    }

    @XmlElement
    public StateResponsibleParam getParam()
    {
        return param;
    }

    @Override
    public int hashCode()
    {
        int result = null == bean ? 0 : bean.hashCode();
        // Uses exactly the fields that equals compares; for example, a null bean with a null param
        // gives 0.
        return 31 * result + (null == param ? 0 : param.hashCode());
    }

    public void setBean(String bean)
    {
        this.bean = bean;
    }

    public void setParam(StateResponsibleParam param)
    {
        this.param = param;
    }

    /**
     * Без параметров - код бина, иначе код бина и параметры
     */
    @Override
    public String toString()
    {
        // With a null param the bean is returned as is, even if null; otherwise, for example, bean
        // "x" gives "x:" followed by the param's own toString.
        return null == param ? bean : bean + ":" + param;
    }
}

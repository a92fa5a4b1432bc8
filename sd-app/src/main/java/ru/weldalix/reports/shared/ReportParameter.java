/*
 * A single report parameter, written to XML through JAXB properties and also serializable for GWT
 * RPC and Java. It holds a code, a title, a type code, a value wrapped in SerializableObject, an
 * optional metaclass FQN, a map of extra string params and the visible and overrided flags.
 * cloneIt builds a copy with the same field values and its own params map. equals and hashCode
 * compare the same fields, both leaving out overrided.
 */
package ru.weldalix.reports.shared;

import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.HasVisibility;

import java.io.Serializable;
import java.util.HashMap;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.common.shared.utils.SerializableObject;
import ru.weldalix.core.shared.HasCloneIt;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.store.AnyType;

/**
 * Параметр отчёта.
 *
 */
@XmlType(name = "report-parameter", propOrder = {"code", "title", "type", "value", "metaClassFqn", "visible",
        "overrided", "params"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso(AnyType.class)
public class ReportParameter implements ITitled, HasCode, IsSerializable, Serializable, HasVisibility, HasCloneIt
{
    /** Код */
    private String code;

    /** Название */
    private String title;

    /** Код типа */
    private String type;

    /** Значение */
    private SerializableObject<Object> value;

    /** FQN метакласса */
    private String metaClassFqn;
    /** Дополнительные параметры */
    private HashMap<String, String> params;

    /** Отображаемость параметра */
    private boolean visible = true;

    /** Значение параметра, переопределённое формочкой параметров */
    private boolean overrided = false;

    /**
     * Вспомогательный конструктор для сериализации.
     */
    public ReportParameter()
    {
        // do nothing.
    }

    /**
     * Конструктор.
     *
     * @param codeTitleAndType Код, название и тип
     * @param value Значение
     */
    public ReportParameter(final String codeTitleAndType, @Nullable final Object value)
    {
        // One string fills code, title and type, so new ReportParameter("date", v) has all three
        // equal to "date".
        this.code = codeTitleAndType;
        this.title = codeTitleAndType;
        this.type = codeTitleAndType;
        // The value is wrapped even when it is null, so after either constructor the holder is set
        // and getValue unwraps it.
        this.value = new SerializableObject<>(value);
    }

    /**
     * Конструктор.
     *
     * @param code Код
     * @param title Название
     * @param type Код типа
     * @param value Значение
     */
    public ReportParameter(final String code, final String title, final String type, @Nullable final Object value)
    {
        this.code = code;
        this.title = title;
        this.type = type;
        this.value = new SerializableObject<>(value);
    }

    @Override
    public ReportParameter cloneIt()
    {
        // The copy gets its own SerializableObject holder around the value returned by getValue.
        ReportParameter copy = new ReportParameter(code, title, type, getValue());
        copy.setMetaClassFqn(metaClassFqn);
        copy.setVisible(visible);
        copy.setOverrided(overrided);

        // getParams on the copy lazily creates its own empty map, so entries go into a separate
        // map, and later puts or removes on either map do not affect the other.
        for (String key : getParams().keySet())
        {
            copy.getParams().put(key, getParams().get(key));
        }
        return copy;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }

        ReportParameter other = (ReportParameter)obj;
        // overrided is not compared, so two parameters that differ only in that flag are equal;
        // hashCode leaves it out too, which keeps the two consistent.
        return ObjectUtils.equals(code, other.code) && ObjectUtils.equals(metaClassFqn, other.metaClassFqn)
                && ObjectUtils.equals(title, other.title) && ObjectUtils.equals(type, other.type)
                && ObjectUtils.equals(getValue(), other.getValue())
                && ObjectUtils.equals(visible, other.visible)
                && ObjectUtils.equalsDeep(params, other.params);

    }

    @Override
    @XmlElement(name = "code")
    public String getCode()
    {
        return code;
    }

    /**
     * Получить fqn метакласса
     *
     * @return fqn метакласса
     */
    @XmlElement(name = "metaClassFqn")
    public String getMetaClassFqn()
    {
        return metaClassFqn;
    }

    /**
     * Получить параметры
     *
     * @return параметры
     */
    @XmlElement(name = "params")
    public HashMap<String, String> getParams()
    {
        // The map is created on first read, so callers such as cloneIt can put into it without a
        // null check; the field stays null until then.
        if (params == null)
        {
            params = Maps.newHashMap();
        }
        return params;
    }

    @Override
    @XmlElement(name = "title")
    public String getTitle()
    {
        return title;
    }

    @XmlElement(name = "type")
    public String getType()
    {
        return type;
    }

    @XmlElement(name = "value")
    public Object getValue()
    {
        // Returns null both when no holder is set, as after the no-arg constructor, and when the
        // holder wraps null.
        return value != null ? value.instance : null;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(code, metaClassFqn, title, type, getValue(), visible, params);
    }

    @XmlElement(name = "overrided")
    public boolean isOverrided()
    {
        return overrided;
    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    public void setCode(final String code)
    {
        this.code = code;
    }

    /**
     * Назначает свойству {@link #metaClassFqn} новое значение
     *
     * @param metaClassFqn новое значение {@link #metaClassFqn}
     *
     * @return текущий объект
     */
    public ReportParameter setMetaClassFqn(final String metaClassFqn)
    {
        // Returns this so calls can chain, as in new ReportParameter(code,
        // value).setMetaClassFqn(fqn).
        this.metaClassFqn = metaClassFqn;
        return this;
    }

    public void setOverrided(final boolean overrided)
    {
        this.overrided = overrided;
    }

    /**
     * Задать список параметров
     *
     * @param params Дополнительные параметры
     */
    public void setParams(final HashMap<String, String> params)
    {
        // Stores the given map reference. Passing null is allowed, because getParams replaces it
        // with a new empty map on the next read.
        this.params = params;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }

    public void setType(final String type)
    {
        this.type = type;
    }

    public void setValue(final Object value)
    {
        // Wraps the value in a new holder each time, including null, so getValue returns exactly
        // the value last set.
        this.value = new SerializableObject<>(value);
    }

    @Override
    public void setVisible(final boolean visible)
    {
        this.visible = visible;
    }
}

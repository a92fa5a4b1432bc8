package ru.weldalix.core.server.license.conf;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Параметр лицензии: имя и значение
 */
public class Parameter implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Имя (код) параметра */
    private String name;

    /** Значение параметра */
    private String value;

    /**
     * Возвращает имя параметра
     */
    @XmlAttribute(name = "name", required = true)
    public String getName()
    {
        return name;
    }

    /**
     * Возвращает значение параметра (текст элемента)
     */
    @XmlValue
    public String getValue()
    {
        return value;
    }

    /**
     * JAXB fills both fields through these setters, since the mapping annotations are on the
     * getters.
     */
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
        // Gives name=value, e.g. "a=1"; an unset field prints as "null".
        return name + "=" + value;
    }
}

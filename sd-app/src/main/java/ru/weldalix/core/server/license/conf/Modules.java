package ru.weldalix.core.server.license.conf;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlValue;

/**
 * Модули, разрешенные лицензией: коды через запятую
 */
public class Modules implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Коды модулей через запятую */
    private String value;

    /**
     * Возвращает коды модулей через запятую (текст элемента)
     */
    @XmlValue
    public String getValue()
    {
        return value;
    }

    /**
     * JAXB sets the element text here; it is kept as one string, with no splitting or trimming.
     */
    public void setValue(String value)
    {
        this.value = value;
    }
}

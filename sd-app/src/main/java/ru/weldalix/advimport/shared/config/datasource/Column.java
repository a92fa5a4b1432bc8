package ru.weldalix.advimport.shared.config.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Колонка источника данных: имя колонки в записи импорта и ключ, по которому значение читается из
 * источника
 */
@XmlType(name = "Column")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Column
{
    /**
     * The name is the key of the value in the import record. srcKey is the key in the source and
     * may differ from it.
     */
    private String name;
    private String srcKey;
    private String defaultValue;

    public Column()
    {
        // for JAXB
    }

    public Column(String name, String srcKey)
    {
        // This constructor leaves defaultValue null.
        this.name = name;
        this.srcKey = srcKey;
    }

    /**
     * Значение по умолчанию (если в источнике значения нет или ключ не задан)
     */
    @XmlAttribute(name = "default-value", required = false)
    public String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Имя колонки
     */
    @XmlAttribute(name = "name", required = true)
    public String getName()
    {
        return name;
    }

    /**
     * Ключ значения в источнике данных
     */
    @XmlAttribute(name = "src-key", required = false)
    public String getSrcKey()
    {
        // Optional in XML, so it may be null.
        return srcKey;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSrcKey(String srcKey)
    {
        this.srcKey = srcKey;
    }
}

/*
 * Holds one import parameter whose value the user enters at start, as a plain bean that JAXB reads
 * and writes through its getters, because the access type is PROPERTY, and that GWT RPC and Java
 * serialization can also transfer. Name, title and type are all required XML attributes.
 */
package ru.weldalix.advimport.shared.config;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметр импорта, значение которого вводится пользователем при запуске импорта
 */
@XmlType(name = "gui-parameter")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class GuiParameter implements Serializable, IsSerializable
{
    /**
     * Тип вводимого значения
     */
    public enum Type
    {
        /** Строка */
        STRING,
        /** Файл */
        FILE
    }

    /**
     * Keeping this value fixed lets serialized instances stay readable while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String title;
    /**
     * Either STRING or FILE; it stays null until the setter or JAXB assigns it.
     */
    private Type type;

    /**
     * @return имя параметра
     */
    @XmlAttribute(name = "name", required = true)
    public String getName()
    {
        return name;
    }

    /**
     * @return название параметра для пользователя
     */
    @XmlAttribute(name = "title", required = true)
    public String getTitle()
    {
        return title;
    }

    /**
     * @return тип значения
     */
    @XmlAttribute(name = "type", required = true)
    public Type getType()
    {
        return type;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(Type type)
    {
        this.type = type;
    }
}

/*
 * Carries a scheduled import request as an XML root element: the import configuration uuid is a
 * required "uuid" attribute, and each parameter is a "parameter" element. With property access,
 * JAXB binds through the getters and uses the protected no-argument constructor.
 */
package ru.weldalix.advimport.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.weldalix.advimport.shared.config.Parameter;

/**
 * Сообщение для запуска импорта по расписанию
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class RunImportMessage implements Serializable
{
    private static final long serialVersionUID = 13269021474576518L;

    /** Уникальный идентификатор конфигурации импорта данных */
    private String importUuid;
    
    /** Параметры импорта данных */
    private ArrayList<Parameter> parameters;

    public RunImportMessage(String importUuid)
    {
        // Leaves parameters null, so getParameters creates the list on first access.
        this(importUuid, null);
    }

    public RunImportMessage(String importUuid, ArrayList<Parameter> parameters)
    {
        this.importUuid = importUuid;
        this.parameters = parameters;
    }

    protected RunImportMessage()
    {
    }
    
    @XmlAttribute(name = "uuid", required = true)
    public String getImportUuid()
    {
        return this.importUuid;
    }
    
    @XmlElement(name = "parameter")
    public List<Parameter> getParameters()
    {
        // Because the list is created lazily here, getParameters never returns null, and callers
        // or JAXB can add parameters to the returned list even though there is no setter.
        if (null == this.parameters)
        {
            parameters = new ArrayList<Parameter>();
        }
        return this.parameters;
    }
    
    public void setImportUuid(String importUuid)
    {
        this.importUuid = importUuid;
    }
}

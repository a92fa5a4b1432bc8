/*
 * Pairs an attribute code with a value held in the inherited AnyType fields, so one attribute of
 * an object is written as an XML element with a required code attribute.
 */
package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.weldalix.core.shared.HasCode;

/**
 * Значение атрибута объекта.
 *
 * @see AnyType
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjectAttribute
    extends AnyType
    implements HasCode
{
    private String code;
    
    public ObjectAttribute()
    {
        // нужен для jaxb, не более
    }
    
    public ObjectAttribute(String code)
    {
        this.code = code;
    }
    
    /**
     * Takes over the list and isList fields of value; a null value leaves both as AnyType
     * initialises them.
     */
    public ObjectAttribute(String code, AnyType value)
    {
        this(code);
        if (null != value)
        {
            this.list = value.list;
            this.isList = value.isList;
        }
    }

    @Override
    @XmlAttribute(name = "code", required = true)
    public String getCode()
    {
        return code;
    }

	public void setCode(String code)
	{
		this.code = code;
	}
}

/*
 * Holds one named setting: the code goes to an XML attribute and the value to the element text.
 * The value is typed as anySimpleType, so any simple value can be written. The value may be null,
 * which the CheckForNull marks tell callers to test for.
 */
package ru.weldalix.metainfo.server.spi.store;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import ru.weldalix.core.shared.HasCode;

/**
 * Описание свойства.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property", propOrder = { "value" })
public class Property implements HasCode
{
    // The field, not the getter, is bound because access is by field, so setValue needs no
    // annotation.
    @CheckForNull
    @XmlValue
    @XmlSchemaType(name = "anySimpleType")
    protected Object value;
    @XmlAttribute
    protected String code;

    public Property()
    {
        // nothing
    }
    
    public Property(String code, @Nullable Object value)
    {
        this.code = code;
        this.value = value;
    }

    @Override
    public String getCode()
    {
        return code;
    }

	@CheckForNull
	public Object getValue()
	{
		return value;
	}

    public void setCode(String value)
    {
        this.code = value;
    }
    
    /**
     * Устанавливает значение свойства.
     * @see #getValue()
     *
     * @param value
     *   - значение для сохранения.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }
}

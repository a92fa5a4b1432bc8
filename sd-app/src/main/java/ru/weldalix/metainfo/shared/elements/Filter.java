package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фильтр допустимых значений атрибута: значение атрибута объекта заданного метакласса
 */
public class Filter implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /** Метакласс, к объектам которого применяется фильтр */
    private ClassFqn metaClass;
    /** Код атрибута */
    private String attribute;
    /** Значение */
    private String value;
    /** Код сообщения об ошибке */
    private String msgCode;

    /**
     * GWT RPC needs this no-arg constructor. It leaves every field null.
     */
    public Filter()
    {
    }

    /**
     * Fields are set only here. With no setters, a filter does not change after construction
     * except through deserialization.
     */
    public Filter(ClassFqn metaClass, String attribute, String value, String msgCode)
    {
        this.metaClass = metaClass;
        this.attribute = attribute;
        this.value = value;
        this.msgCode = msgCode;
    }

    public String getAttribute()
    {
        return attribute;
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public String getMsgCode()
    {
        return msgCode;
    }

    public String getValue()
    {
        return value;
    }
}

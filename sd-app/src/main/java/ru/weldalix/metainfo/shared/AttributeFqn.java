package ru.weldalix.metainfo.shared;

import com.google.common.base.Preconditions;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Полное имя атрибута: FQN метакласса и код атрибута.
 * Строковое представление: {@code <fqn>@<code>}, например "serviceCall@title".
 */
@SuppressWarnings("serial")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeFqn", propOrder = { "classFqn", "code" })
public class AttributeFqn implements IAttributeFqn, IsSerializable, Serializable
{
    /**
     * Разделитель FQN метакласса и кода атрибута
     */
    public static final String DELIMITER = "@";

    /**
     * Создание полного имени атрибута
     * @param classFqn FQN метакласса
     * @param code код атрибута
     */
    public static AttributeFqn create(ClassFqn classFqn, String code)
    {
        return new AttributeFqn(classFqn, code);
    }

    /**
     * Код атрибута из строкового представления полного имени атрибута
     * @param attrFqn строка вида {@code <fqn>@<code>} или просто код атрибута
     * @return код атрибута
     */
    public static String getCode(String attrFqn)
    {
        int idx = attrFqn.indexOf(DELIMITER);
        // Splits at the first "@": "a@b@c" gives "b@c", and a string without "@" is returned
        // whole.
        return idx < 0 ? attrFqn : attrFqn.substring(idx + DELIMITER.length());
    }

    /**
     * @return {@code true}, если строка - полное имя атрибута (содержит FQN метакласса)
     */
    public static boolean isAttributeFqn(String str)
    {
        // A leading "@" does not count, so "@title" is not an attribute fqn because its class part
        // would be empty.
        return str != null && str.indexOf(DELIMITER) > 0;
    }

    /**
     * Разбор строкового представления полного имени атрибута
     * @param str строка вида {@code <fqn>@<code>}
     */
    public static AttributeFqn parse(String str)
    {
        Preconditions.checkNotNull(str);
        int idx = str.indexOf(DELIMITER);
        // "@code" or a string without "@" throws IllegalArgumentException;
        // "serviceCall$incident@title" gives class serviceCall$incident and code title.
        Preconditions.checkArgument(idx > 0, "Attribute fqn expected: %s", str);
        return new AttributeFqn(ClassFqn.parse(str.substring(0, idx)), str.substring(idx + DELIMITER.length()));
    }

    /**
     * Строковое представление полного имени атрибута
     * @param classFqn FQN метакласса
     * @param code код атрибута
     * @return строка вида {@code <fqn>@<code>}
     */
    public static String toString(ClassFqn classFqn, String code)
    {
        return classFqn + DELIMITER + code;
    }

    @XmlElement(name = "fqn", required = true)
    private ClassFqn classFqn;

    @XmlAttribute(name = "code", required = true)
    private String code;

    public AttributeFqn(ClassFqn classFqn, String code)
    {
        this.classFqn = Preconditions.checkNotNull(classFqn);
        this.code = Preconditions.checkNotNull(code);
    }

    /**
     * Для GWT-сериализации и JAXB
     */
    protected AttributeFqn()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof AttributeFqn))
        {
            return false;
        }
        AttributeFqn other = (AttributeFqn)obj;
        // The null checks cover instances made by the no-arg constructor, whose fields may stay
        // null.
        return (classFqn == null ? other.classFqn == null : classFqn.equals(other.classFqn))
                && (code == null ? other.code == null : code.equals(other.code));
    }

    @Override
    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * @return имя свойства атрибута в отображении объекта на БД: код атрибута для атрибута класса,
     *         {@code <код типа>$<код атрибута>} для атрибута, объявленного в типе
     */
    public String getPropertyFqn()
    {
        // serviceCall$incident with code title gives "incident$title"; serviceCall with title
        // gives "title".
        return classFqn.isCase() ? classFqn.getCase() + ClassFqn.DELIMITER + code : code;
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal fqns have equal hashes.
        int res = 31 + (classFqn == null ? 0 : classFqn.hashCode());
        return res * 31 + (code == null ? 0 : code.hashCode());
    }

    @Override
    public String toString()
    {
        return toString(classFqn, code);
    }
}

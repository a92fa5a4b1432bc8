/*
 * Provides a JAXB-mapped base for class attributes, each identified by its code, and declares
 * SystemAttribute and UserAttribute for binding. EXPORT_COMPARATOR orders attributes for export by
 * kind and then by code.
 */
package ru.weldalix.metainfo.server.spi.store;

import java.util.Comparator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;

/**
 * Базовый класс для атрибутов классов.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attribute")
@XmlSeeAlso({
    SystemAttribute.class,
    UserAttribute.class
})
public class Attribute implements HasCode
{
    /**
     * Компаратор для сортировки элементов в порядке их выгрузки - системные атрибуты, затем остальные атрибуты.
     */
    @XmlTransient
    public static final Comparator<Attribute> EXPORT_COMPARATOR = new Comparator<Attribute>()
    {
        @Override
        public int compare(Attribute a1, Attribute a2)
        {
            // The difference is -1, 0 or 1; for example, a system attribute against a user
            // attribute gives 0 - 1 = -1, so the system attribute sorts first, and two attributes
            // of the same kind fall back to code order.
            int i =
                (a1 instanceof SystemAttribute ? 0 : 1) - (a2 instanceof SystemAttribute ? 0 : 1);
            return i != 0 ? i : HasCode.COMPARATOR.compare(a1, a2);
        }
    };

    /**
     * Код атрибута.
     */
    @XmlElement(required = true)
    protected String code;

    @Override
    public String getCode()
    {
        return code;
    }

    public void setCode(String value)
    {
        this.code = value;
    }
}

package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Фильтр, исключающий из выборки заданный объект
 */
@XmlType(name = "ExceptFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class ExceptFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Идентификатор исключаемого объекта; null - ничего не исключается
     */
    @XmlAttribute(name = "uuid")
    public String uuid;

    public ExceptFilter()
    {
    }

    /**
     * @param object исключаемый объект
     */
    public ExceptFilter(IUUIDIdentifiable object)
    {
        // A null object yields a null uuid, which excludes nothing, so null is accepted here.
        this(null == object ? null : object.getUUID());
    }

    /**
     * @param uuid идентификатор исключаемого объекта
     */
    public ExceptFilter(String uuid)
    {
        // The uuid is stored as given; an empty string is not treated as null.
        this.uuid = uuid;
    }

    @Override
    public String toString()
    {
        return "except " + uuid;
    }
}

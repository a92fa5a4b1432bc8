package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр объектов, входящих (не входящих) в значение атрибута <code>name</code> заданного объекта
 */
@XmlType(name = "InAttributeFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class InAttributeFilter extends NamedFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Идентификатор объекта, значение атрибута которого проверяется
     */
    @XmlAttribute(name = "objectId")
    public String objectId;

    /**
     * true - объект не должен входить в значение атрибута
     */
    @XmlAttribute(name = "not")
    public boolean not;

    public InAttributeFilter()
    {
    }

    /**
     * @param objectId идентификатор объекта
     * @param attribute код атрибута объекта
     */
    public InAttributeFilter(String objectId, String attribute)
    {
        // The two-argument form is the positive check: not is false.
        this(objectId, attribute, false);
    }

    /**
     * @param objectId идентификатор объекта
     * @param attribute код атрибута объекта
     * @param not true - объект не должен входить в значение атрибута
     */
    public InAttributeFilter(String objectId, String attribute, boolean not)
    {
        this.objectId = objectId;
        // The attribute code goes into the inherited name, so getAttribute() returns it; note the
        // object id comes first, unlike other filters.
        this.name = attribute;
        this.not = not;
    }

    @Override
    public String toString()
    {
        // Example: "not in members of <objectId>" when not is true.
        return (not ? "not in " : "in ") + name + " of " + objectId;
    }
}

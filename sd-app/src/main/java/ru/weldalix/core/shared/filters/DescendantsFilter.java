package ru.weldalix.core.shared.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фильтр по атрибуту, хранящему fqn метакласса: значение должно быть потомком заданного метакласса
 */
@XmlType(name = "DescendantsFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class DescendantsFilter extends NamedFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Метакласс-предок
     */
    @XmlElement(name = "ancestor")
    public ClassFqn ancestorClassFqn;

    /**
     * Включать в выборку сам метакласс-предок
     */
    @XmlAttribute(name = "includeAncestor")
    public boolean includeAncestor;

    /**
     * Required by JAXB and GWT serialization, which fill the public fields after construction.
     */
    public DescendantsFilter()
    {
    }

    /**
     * @param name код атрибута
     * @param ancestorClassFqn метакласс-предок
     * @param includeAncestor включать ли сам метакласс-предок
     */
    public DescendantsFilter(String name, ClassFqn ancestorClassFqn, boolean includeAncestor)
    {
        this.name = name;
        this.ancestorClassFqn = ancestorClassFqn;
        // With includeAncestor false only strict descendants match; the ancestor metaclass itself
        // is left out.
        this.includeAncestor = includeAncestor;
    }

    @Override
    public String toString()
    {
        // Example: "metaClass is descendant of <fqn> or itself" when includeAncestor is true.
        return name + " is descendant of " + ancestorClassFqn + (includeAncestor ? " or itself" : "");
    }
}

package ru.weldalix.core.shared.filters;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фильтр по родительским объектам: выбираются дочерние объекты (класс {@link #childrenFqn}, условия
 * {@link #childrenFilters}), родители которых (класс {@link #parentsFqn}) удовлетворяют условиям
 * {@link #parentFilters}. При {@link #nestedInNested} учитываются и вложенные родители.
 * <p>
 * Краткая форма: {@link #childsFqn} и {@link #parentUUID} - дочерние объекты заданного родителя; на сервере
 * она приводится к полной форме.
 */
@XmlType(name = "ParentFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParentFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /** Класс родительских объектов */
    @XmlTransient
    public ClassFqn parentsFqn;

    /** Условия на родительские объекты */
    @XmlTransient
    public ArrayList<IObjectFilter> parentFilters = new ArrayList<IObjectFilter>();

    /** Класс дочерних объектов */
    @XmlTransient
    public ClassFqn childrenFqn;

    /** Условия на дочерние объекты */
    @XmlTransient
    public ArrayList<IObjectFilter> childrenFilters = new ArrayList<IObjectFilter>();

    /** Учитывать вложенные объекты во вложенных */
    @XmlAttribute(name = "nestedInNested")
    public boolean nestedInNested;

    /** Подходят также объекты без родителя (родитель - корень) */
    @XmlTransient
    public boolean nullParent;

    /** Краткая форма: класс дочерних объектов */
    @XmlElement(name = "childs")
    public ClassFqn childsFqn;

    /** Краткая форма: идентификатор родителя */
    @XmlAttribute(name = "parent")
    public String parentUUID;

    /**
     * All full-form fields are XmlTransient, so XML carries only the short form plus
     * nestedInNested; the full form survives only Java or GWT serialization.
     */
    public ParentFilter()
    {
    }

    /**
     * Задает класс дочерних объектов и условия на них
     */
    public ParentFilter setChildren(ClassFqn childrenFqn, IObjectFilter... filters)
    {
        this.childrenFqn = childrenFqn;
        // Copied into a new ArrayList because Arrays.asList is fixed-size and later add() calls
        // would throw; earlier child filters are replaced, not merged.
        this.childrenFilters = new ArrayList<IObjectFilter>(Arrays.asList(filters));
        return this;
    }

    /**
     * Задает класс дочерних объектов и их родителя
     * 
     * @param parentUuid идентификатор родителя; null - выбираются объекты без родителя
     */
    public ParentFilter setChildrenParentEq(ClassFqn childrenFqn, String parentUuid)
    {
        // A null parentUuid becomes an equality on "parent" with null, meaning the parent
        // attribute is not filled.
        return setChildren(childrenFqn, new SimpleFilter<String>("parent", parentUuid));
    }

    /**
     * Задает родителя
     * 
     * @param parentsFqn класс родителя
     * @param parentUuid идентификатор родителя; null - родителем является корень, подходят объекты без
     *            родителя
     */
    public ParentFilter setParentUuid(ClassFqn parentsFqn, String parentUuid)
    {
        if (null == parentUuid)
        {
            // A null parentUuid restricts parents to those whose own parent is not filled, and
            // sets nullParent so objects without a parent also match.
            this.nullParent = true;
            return setParents(parentsFqn, new SimpleFilter<String>("parent", null));
        }
        // Reset explicitly because the builder can be called again on the same filter; otherwise
        // an earlier true would remain.
        this.nullParent = false;
        return setParents(parentsFqn, new SimpleFilter<String>("UUID", parentUuid));
    }

    /**
     * Задает класс родительских объектов и условия на них
     */
    public ParentFilter setParents(ClassFqn parentsFqn, IObjectFilter... filters)
    {
        this.parentsFqn = parentsFqn;
        this.parentFilters = new ArrayList<IObjectFilter>(Arrays.asList(filters));
        return this;
    }

    /**
     * Включает учет вложенных объектов во вложенных
     */
    public ParentFilter setNestedInNested()
    {
        // There is no builder method to turn this back off.
        this.nestedInNested = true;
        return this;
    }

    @Override
    public String toString()
    {
        // The short form wins whenever childsFqn is set, even if full-form fields are also filled.
        if (null != childsFqn)
        {
            return childsFqn + " with parent " + parentUUID + (nestedInNested ? " nested in nested" : "");
        }
        // Example: "<childrenFqn>[filters] with parents <parentsFqn>[filters]".
        return childrenFqn + childrenFilters.toString() + " with parents " + parentsFqn + parentFilters
                + (nestedInNested ? " nested in nested" : "");
    }
}

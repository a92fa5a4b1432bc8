package ru.weldalix.core.shared.filters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Фильтр по названию статуса: у разных типов одному названию могут соответствовать разные коды статусов
 */
@XmlType(name = "StateTitleFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class StateTitleFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Метаклассы, среди статусов которых (и их потомков) ищется название
     */
    @XmlElement(name = "fqn")
    private ArrayList<ClassFqn> fqns = new ArrayList<ClassFqn>();

    /**
     * Название статуса
     */
    @XmlAttribute(name = "title")
    private String stateTitle;

    public StateTitleFilter()
    {
    }

    /**
     * @param fqns метаклассы
     * @param stateTitle название статуса
     */
    public StateTitleFilter(Iterable<? extends IClassFqn> fqns, String stateTitle)
    {
        for (IClassFqn fqn : fqns)
        {
            // Every element must really be a ClassFqn, or this cast throws ClassCastException.
            // Duplicates are kept, and a null iterable throws NullPointerException.
            this.fqns.add((ClassFqn)fqn);
        }
        this.stateTitle = stateTitle;
    }

    public List<ClassFqn> getFqns()
    {
        // Returns the internal list itself, not a copy, so changes made through it alter this
        // filter.
        return fqns;
    }

    public String getStateTitle()
    {
        return stateTitle;
    }

    @Override
    public String toString()
    {
        // Example: title "Closed" for [a, b] gives "state title = Closed for [a, b]".
        return "state title = " + stateTitle + " for " + fqns;
    }
}

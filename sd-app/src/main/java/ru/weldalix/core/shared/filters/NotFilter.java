/*
 * Negates one nested filter, which is kept as the single element of a list so that code walking
 * the tree through HasFilters sees it like the children of composite filters. In XML the element
 * name of the nested filter (and, or, eq, not and so on) selects its concrete class, so NotFilter
 * can wrap composites or another NotFilter. getFilter reads the first element and toString
 * prefixes it with NOT.
 */
package ru.weldalix.core.shared.filters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Отрицание вложенного фильтра: объект подходит, если не подходит под вложенный фильтр
 */
@XmlType(name = "NotFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class NotFilter implements IObjectFilter, HasFilters
{
    private static final long serialVersionUID = 1L;

    /**
     * Отрицаемый фильтр (список из одного элемента)
     */
    @XmlElements({
        // Only the classes listed here have an XML element name under this field; a nested filter
        // of any other type has no mapping when marshalled.
        @XmlElement(name = "and", type = AndFilter.class),
        @XmlElement(name = "or", type = OrFilter.class),
        @XmlElement(name = "cases", type = CasesFilter.class),
        @XmlElement(name = "except", type = ExceptFilter.class),
        @XmlElement(name = "contains", type = ContainsFilter.class),
        @XmlElement(name = "parent", type = ParentFilter.class),
        @XmlElement(name = "in-attr", type = InAttributeFilter.class),
        @XmlElement(name = "eq", type = SimpleFilter.class),
        @XmlElement(name = "not", type = NotFilter.class),
        @XmlElement(name = "interval", type = DateIntervalFilter.class),
        @XmlElement(name = "last-n-days", type = LastNDaysFilter.class),
        @XmlElement(name = "in", type = SimpleInFilter.class),
        @XmlElement(name = "unequal", type = InequalityFilter.class),
        @XmlElement(name = "back-link", type = BackLinkFilter.class),
        @XmlElement(name = "state", type = StateTitleFilter.class),
        @XmlElement(name = "file", type = FileFilter.class)
    })
    private ArrayList<IObjectFilter> filters = new ArrayList<IObjectFilter>();

    public NotFilter()
    {
    }

    /**
     * @param filter отрицаемый фильтр
     */
    public NotFilter(IObjectFilter filter)
    {
        filters.add(filter);
    }

    /**
     * @return отрицаемый фильтр
     */
    public IObjectFilter getFilter()
    {
        // An empty list yields null, so an empty NotFilter prints as NOT null.
        return filters.isEmpty() ? null : filters.get(0);
    }

    @Override
    public List<IObjectFilter> getFilters()
    {
        // Returns the internal list itself, not a copy: additions through it change the filter,
        // yet getFilter only ever looks at index 0.
        return filters;
    }

    @Override
    public String toString()
    {
        return "NOT " + getFilter();
    }
}

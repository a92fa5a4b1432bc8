/*
 * Disjunction of nested filters: an object matches when at least one nested filter matches. The
 * filters live in a list whose XML element names select each concrete filter class, and HasFilters
 * exposes that list to code that walks the filter tree. toString joins the nested filters' strings
 * inside parentheses.
 */
package ru.weldalix.core.shared.filters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Логическое ИЛИ вложенных фильтров: объект подходит, если подходит хотя бы под один фильтр
 */
@XmlType(name = "OrFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class OrFilter implements IObjectFilter, HasFilters
{
    private static final long serialVersionUID = 1L;

    /**
     * Вложенные фильтры
     */
    @XmlElements({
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

    public OrFilter()
    {
    }

    /**
     * @param filters объединяемые фильтры
     */
    public OrFilter(Collection<? extends IObjectFilter> filters)
    {
        // Copies the given collection into the own list, so later changes to the caller's
        // collection are not seen; a null collection makes addAll throw NullPointerException.
        this.filters.addAll(filters);
    }

    /**
     * @param filters объединяемые фильтры
     */
    public OrFilter(IObjectFilter... filters)
    {
        // The varargs form wraps the array with Arrays.asList and reuses the collection
        // constructor; calling it with no arguments gives an empty OR.
        this(Arrays.asList(filters));
    }

    @Override
    public List<IObjectFilter> getFilters()
    {
        // Returns the internal list itself, so changes through it alter the filter.
        return filters;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("(");
        // For nested filters a, b and c the loop builds (a OR b OR c); an empty list gives ().
        for (int i = 0; i < filters.size(); i++)
        {
            if (i > 0)
            {
                sb.append(" OR ");
            }
            sb.append(filters.get(i));
        }
        return sb.append(')').toString();
    }
}

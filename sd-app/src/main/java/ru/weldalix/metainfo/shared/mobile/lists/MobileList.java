/*
 * Abstract base for mobile-client list definitions, which hold a caption, attribute sort orders
 * and object filters. JAXB maps it to XML through its getters, with each filter class under its
 * own element name inside a "filters" wrapper. The filter and sort for the client are also kept,
 * but their setters are XmlTransient, so they stay out of the XML. The list getters create their
 * lists on first read and store them, so items added through a returned list persist. The copy
 * constructor builds a new list from another one, and subclasses reuse it.
 */
package ru.weldalix.metainfo.shared.mobile.lists;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.filters.AndFilter;
import ru.weldalix.core.shared.filters.BackLinkFilter;
import ru.weldalix.core.shared.filters.CasesFilter;
import ru.weldalix.core.shared.filters.ContainsFilter;
import ru.weldalix.core.shared.filters.DateIntervalFilter;
import ru.weldalix.core.shared.filters.ExceptFilter;
import ru.weldalix.core.shared.filters.FileFilter;
import ru.weldalix.core.shared.filters.HasFilters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributeFilter;
import ru.weldalix.core.shared.filters.InequalityFilter;
import ru.weldalix.core.shared.filters.LastNDaysFilter;
import ru.weldalix.core.shared.filters.NotFilter;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.core.shared.filters.SimpleInFilter;
import ru.weldalix.core.shared.filters.StateTitleFilter;
import ru.weldalix.metainfo.shared.mobile.MobileContent;
import ru.weldalix.metainfo.shared.mobile.lists.order.AttributeOrder;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListSort;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

@XmlType(name = "MobileListBase")
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class MobileList extends MobileContent implements HasFilters, IHasI18nTitle, HasCode
{
    private static final long serialVersionUID = 0L;

    /**
     * Заголовок списка
     */
    protected ArrayList<LocalizedString> caption;

    /**
     * Список атрибутов по которым сортируем
     */
    protected ArrayList<AttributeOrder> orders;

    /**
     * Список фильтров для выборки объектов в списке
     */
    protected ArrayList<IObjectFilter> filters;

    /**
     * Фильтры для вывода на клиент
     */
    private ListFilter filtersForClient;

    /**
     * Sort state for the client, set only through its XmlTransient setter.
     */
    private ListSort sortForClient;

    public MobileList()
    {
        super();
    }

    /**
     * Конструктор копирования
     * @param list - копируемый список
     */
    public MobileList(MobileList list)
    {
        // Copies the UUID, class, cases, caption, attributes, orders, filters and profiles. The
        // client filter and client sort are not copied and stay null.
        setUuid(list.getUuid());
        setClazz(list.getClazz());
        setCases(list.getCases());
        setCaption(list.getCaption());
        setAttributes(list.getAttributes());
        setAttrOrders(list.getOrders());
        // setFilters stores the source's own ArrayList, so the copy and the source share one
        // filter list, and a change made through either shows in both. The caption and the orders,
        // by contrast, go into new lists.
        setFilters(list.getFilters());
        setProfiles(list.getProfiles());
    }

    /**
     * @return заголовок списка на мобильном клиенте
     */
    @Override
    @XmlElement(required = true)
    public List<LocalizedString> getCaption()
    {
        // Lazy creation means JAXB and callers get an empty caption rather than null when none was
        // set.
        if (caption == null)
        {
            caption = Lists.newArrayList();
        }
        return caption;
    }

    @Override
    public String getCode()
    {
        return getUuid();
    }

    @Override
    @XmlElementWrapper(name = "filters")
    @XmlElements({
        // Each element name selects the filter class on unmarshal. A filter class missing from
        // this list has no element name for JAXB to use.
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
    public ArrayList<IObjectFilter> getFilters()
    {
        // Stored on first read, so filters added through the returned list remain on this list.
        if (filters == null)
        {
            filters = Lists.newArrayList();
        }
        return filters;
    }

    /**
     * @return фильтры для вывода на клиент
     */
    public ListFilter getFiltersForClient()
    {
        return filtersForClient;
    }

    /**
     * @return orders
     */
    @XmlElementWrapper(name = "orders")
    @XmlElement(name = "order")
    public ArrayList<AttributeOrder> getOrders()
    {
        // Same lazy creation as the caption, so sorting code can iterate the orders without a null
        // check.
        if (orders == null)
        {
            orders = new ArrayList<>();
        }
        return orders;
    }

    public ListSort getSortForClient()
    {
        return sortForClient;
    }

    @Override
    public List<LocalizedString> getTitle()
    {
        // Reads the field directly and does not create the list, so it returns null when no
        // caption was ever set or read.
        return caption;
    }

    /**
     * @param attrOrders
     */
    public void setAttrOrders(List<AttributeOrder> attrOrders)
    {
        // Copies into a new list, so the caller's list and this one are not linked.
        this.orders = Lists.newArrayList(attrOrders);
    }

    /**
     * @param caption
     */
    public void setCaption(List<LocalizedString> caption)
    {
        this.caption = Lists.newArrayList(caption);
    }

    public void setFilters(ArrayList<IObjectFilter> filters)
    {
        // Keeps the caller's list itself, unlike the caption and order setters.
        this.filters = filters;
    }

    /**
     * @param filters
     */
    @XmlTransient
    public void setFiltersForClient(ListFilter filters)
    {
        // XmlTransient keeps this value out of the XML, so it is not restored when the list is
        // unmarshalled.
        this.filtersForClient = filters;
    }

    /**
     * @param sortForClient the sortForClient to set
     */
    @XmlTransient
    public void setSortForClient(ListSort sortForClient)
    {
        this.sortForClient = sortForClient;
    }

}

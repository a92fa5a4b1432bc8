package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Таблица отображающая действия просмотра и редактирования для событий.
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "EventActionList")
public class EventActionList extends ObjectListBase
{
    private List<IObjectFilter> filters = Lists.newArrayList();
    private List<AttributeFqn> displayedAttrs = Lists.newArrayList();
    
    public List<IObjectFilter> getFilters()
    {
        // Returns the live list, so callers mutate the filters of this content directly.
        return filters;
    }
    
    public void setFilters(List<IObjectFilter> filters)
    {
        // Stores the reference as given; a null here will be returned by getFilters as is.
        this.filters = filters;
    }
    
    /**
     * Возвращает список отображаемых атрибутов
     * 
     * @return список отображаемых атрибутов
     */
    public List<AttributeFqn> getDisplayedAttrs()
    {
        return displayedAttrs;
    }
    
    /**
     * Устанавливает список отображаемых атрибутов
     * 
     * @param displayedAttrs
     *            - список атрибутов, которые будут доступны для отображения
     */
    public void setDisplayedAttrs(List<AttributeFqn> displayedAttrs)
    {
        // Stores the reference as given, with no copy and no null replacement.
        this.displayedAttrs = displayedAttrs;
    }
}

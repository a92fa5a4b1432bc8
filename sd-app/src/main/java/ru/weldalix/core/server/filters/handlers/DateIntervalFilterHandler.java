/*
 * Restricts a date property to the filter's interval. Whether each bound is set picks between,
 * lower bound only, upper bound only, or no restriction. Each bound is compared as its getTime
 * value when compareAsLong is set.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.DateIntervalFilter;

/**
 * Обработчик фильтра с интервалом дат
 */
@ObjectFilterHandler(filters = {DateIntervalFilter.class})
public class DateIntervalFilterHandler extends AbstractNamedFilterHandler<DateIntervalFilter>
{

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.filters.ICriteriaFilterHandler#getCriterions(ru.weldalix.core.server.
     * hquery.HCriteria)
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // For a name such as "attr.sub", the path is the attribute's property fqn followed by
        // ".sub".
        String propertyFqn = getPropertyFqn();
        HColumn alias = criteria.getProperty(propertyFqn);
        // Both bounds set: between them. Only the start: greater or equal. Only the end: less or
        // equal. Neither: empty list.
        if (filter.getSdate() != null && filter.getEdate() != null)
        {
            return Collections.singletonList(HRestrictions.between(alias, getLeftDate(),
                    getRightDate()));
        }
        else if (filter.getSdate() != null && filter.getEdate() == null)
        {
            return Collections.singletonList(HRestrictions.ge(alias, getLeftDate()));
        }
        else if (filter.getSdate() == null && filter.getEdate() != null)
        {
            return Collections.singletonList(HRestrictions.le(alias, getRightDate()));
        }
        else
        {
            // With no bounds the filter places no restriction at all.
            return Collections.emptyList();
        }
    }
    
    private Object getLeftDate()
    {
        // Called only when the start date is non-null. It returns its getTime value as a Long when
        // compareAsLong is set, and the date itself otherwise.
        return filter.isCompareAsLong() ? Long.valueOf(filter.getSdate().getTime())
                : filter.getSdate();
    }
    
    private Object getRightDate()
    {
        // Called only when the end date is non-null, and it is converted the same way as the start
        // date.
        return filter.isCompareAsLong() ? Long.valueOf(filter.getEdate().getTime())
                : filter.getEdate();
    }
    
}

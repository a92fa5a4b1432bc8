/*
 * Restricts a date attribute to a window that runs from N days before now up to the current
 * moment, using one between criterion. When the day count is absent, the filter adds nothing.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.LastNDaysFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;

/** Реализация {@link AbstractNamedFilterHandler} для извлечения последних N дней
 * 
 */
@ObjectFilterHandler(filters = LastNDaysFilter.class)
public class LastNDaysFilterHandler extends AbstractNamedFilterHandler<LastNDaysFilter>
{
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        if (filter.days == null)
            return Collections.emptyList();
        Attribute attribute = getAttribute();
        HColumn alias = restrictionsFactory.getStrategy(attribute).customizeProperty(criteria, attribute,
            getSubProperty());
        // The end of the window is taken before the calendar is moved back, so it is the current
        // time; days = 7 at noon gives a start at noon seven days earlier.
        Calendar cal = Calendar.getInstance();
        Date edate = cal.getTime();
        long days = filter.days;
        // The long count is narrowed to int because Calendar.add takes an int amount.
        cal.add(Calendar.DATE, (int) -days);
        Date sdate = cal.getTime();
        return Collections.singletonList(HRestrictions.between(alias, sdate, edate));
    }
}

/*
 * Compares two properties of the same query row with each other rather than with a constant. Each
 * name resolves through the criteria, and the filter's operator joins them, so names a and b give
 * a op b. The result is a one-element mutable list.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.SimplePropertiesFilter;

/**
 * Обработчик для {@link SimplePropertiesFilter}
 */
@ObjectFilterHandler(filters = SimplePropertiesFilter.class)
public class SimplePropertiesFilterHandler extends AbstractCriteriaFilterHandler<SimplePropertiesFilter>
{

    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        HProperty property1 = criteria.getProperty(filter.getName1());
        HProperty property2 = criteria.getProperty(filter.getName2());
        HCriterion criterion = HRestrictions.simple(property1, filter.getOp(), property2);
        return Lists.newArrayList(criterion);
    }
}

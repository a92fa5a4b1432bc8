/*
 * Restricts objects to those whose aggregating attribute's title does not match filter.value. The
 * matching strategy is chosen per attribute, and case sensitivity follows filter.ignoreCase.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.shared.filters.AggregateAttrTitleNotContainsFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Обработчик фильтра "название агрегирующего атрибута не содержит"
 */
@ObjectFilterHandler(filters = {AggregateAttrTitleNotContainsFilter.class})
public class AggregateAttrTitleNotContainsFilterHandler
        extends
            AbstractNamedFilterHandler<AggregateAttrTitleNotContainsFilter>
{
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // The attribute code comes from the part of filter.name before the first dot.
        Attribute attribute = getAttribute();
        // The sub-property is always "title" here, whatever follows the dot in filter.name.
        HCriterion criterion = restrictionsFactory.getStrategy(attribute)
                .notLike(criteria, attribute, "title", filter.value, filter.ignoreCase);
        return Collections.singletonList(criterion);
    }
}

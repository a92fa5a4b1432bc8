/*
 * Builds one IN restriction for a named attribute from the filter's value collection. It delegates
 * to the attribute's restriction strategy and wraps the result in NOT when the filter is negated.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionStrategy;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.SimpleInFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;

@ObjectFilterHandler(filters = SimpleInFilter.class)
public class SimpleInFilterHandler extends AbstractNamedFilterHandler<SimpleInFilter<?>>
{

    /**
     * {@inheritDoc}
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        HCriterion r;
        // An empty collection matches nothing, so it gives alwaysFalse, or alwaysTrue when
        // negated. For example, value [] with not=true keeps every row.
        if(filter.value.isEmpty())
        {
            r = filter.not ? HRestrictions.alwaysTrue() : HRestrictions.alwaysFalse();
            return Collections.singletonList(r);
        }
        Attribute attribute = getAttribute();
        RestrictionStrategy strategy = restrictionsFactory.getStrategy(attribute);

        r = strategy.in(criteria, attribute, getSubProperty(), filter.value);

        // Example: values [a, b] with not=true give NOT(attr IN (a, b)).
        if(Boolean.TRUE.equals(filter.not))
        {
            r = HRestrictions.not(r);
        }

        return Collections.singletonList(r);
    }
}

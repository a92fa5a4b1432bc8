/*
 * Turns an inequality filter into at most one comparison criterion on the filtered attribute. The
 * column comes from the restriction strategy for the attribute and its sub-property. It is then
 * compared with the filter value using the operator that matches the filter's sign, and a missing
 * value or an unmatched sign adds nothing.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.InequalityFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;

/** Реализация {@link AbstractNamedFilterHandler} 
 */
@ObjectFilterHandler(filters = InequalityFilter.class)
public class InequalityFilterHandler extends AbstractNamedFilterHandler<InequalityFilter>
{
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        Attribute attribute = getAttribute();
        HColumn alias = restrictionsFactory.getStrategy(attribute).customizeProperty(criteria, attribute,
            getSubProperty());

        // A null value gives an empty list, so this filter adds no condition.
        if (filter.value.instance == null)
            return Collections.emptyList();
        HCriterion criterion = null;
        if (filter.sign.equals(InequalityFilter.SIGN.GREATER))
            criterion = HRestrictions.gt(alias, filter.value.instance);
        else if (filter.sign.equals(InequalityFilter.SIGN.GREATER_OR_EQUAL))
            criterion = HRestrictions.ge(alias, filter.value.instance);
        else if (filter.sign.equals(InequalityFilter.SIGN.LESS))
            criterion = HRestrictions.lt(alias, filter.value.instance);
        else if (filter.sign.equals(InequalityFilter.SIGN.LESS_OR_EQUAL))
            criterion = HRestrictions.le(alias, filter.value.instance);

        // Reached only when the sign is none of the four handled ones; with GREATER and a value of
        // 5, for example, the result would instead be alias > 5.
        if (criterion == null)
            return Collections.emptyList();

        return Collections.singletonList(criterion);
    }
}

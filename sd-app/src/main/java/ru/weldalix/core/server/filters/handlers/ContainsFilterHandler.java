package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.shared.filters.ContainsFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * concrete handler for filter ContainsFilter. Handler implements simple condition. such like
 * "someAttr LIKE param%" where param - parameter of filter.
 *
 */
@ObjectFilterHandler(filters = { ContainsFilter.class })
public class ContainsFilterHandler extends AbstractNamedFilterHandler<ContainsFilter>
{

    /*
     * (non-Javadoc)
     *
     * @see ru.weldalix.core.server.filters.ICriteriaFilterHandler# getCriterions
     * (ru.weldalix.core.server.hquery.HCriteria)
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // A null value means a blank filter, so no restriction is added.
        if (filter.value.instance == null)
        {
            // value specifying blank filter, no restrictions must be exist
            return Collections.emptyList();
        }
        Attribute attribute = getAttribute();
        HCriterion criterion = restrictionsFactory.getStrategy(attribute).like(criteria, attribute,
                getSubProperty(), filter.value.instance, filter.ignoreCase, filter.revert);
        return Collections.singletonList(criterion);
    }

}

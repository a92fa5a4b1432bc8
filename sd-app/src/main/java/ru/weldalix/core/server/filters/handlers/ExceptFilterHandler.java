/*
 * Excludes one object from a criteria query: when the filter holds a UUID, it adds a single
 * restriction that the row id differs from it, and otherwise it adds nothing.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.ExceptFilter;

/**
 * Хандлер для {@link ExceptFilter}
 */
@ObjectFilterHandler(filters = ExceptFilter.class)
public class ExceptFilterHandler extends AbstractCriteriaFilterHandler<ExceptFilter>
{

    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        if (null != filter.uuid)
        {
            return Collections.singletonList(HRestrictions.ne(criteria.getProperty("id"), filter.uuid));
        }
        else
        {
            // A null UUID excludes nothing, so the query is left as it was.
            return Collections.emptyList();
        }
    }

}

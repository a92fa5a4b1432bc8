/*
 * Combines nested filters with OR. Each nested filter gets its own handler for the same metaclass,
 * and that handler's criteria for the shared query are ANDed into one term. The terms are then
 * joined by OR.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.server.filters.ICriteriaFilterHandler;
import ru.weldalix.core.server.filters.IFilterHandler;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.OrFilter;

@ObjectFilterHandler(filters = OrFilter.class)
public class OrFilterHandler extends AbstractCriteriaFilterHandler<OrFilter>
{
    /** Фасад для фильтров */
    @Inject
    Filters filters;

    /**
     * Возвращает критерии вложенных фильтров, объединённые по ИЛИ
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        List<IFilterHandler> subHandlers = filters.createHandlers(getMetaClass(), filter.getFilters());
        List<HCriterion> crits = new ArrayList<HCriterion>();
        for (IFilterHandler h : subHandlers)
        {
            List<HCriterion> criterions = ((ICriteriaFilterHandler)h).getCriterions(criteria);
            crits.add(HRestrictions.and(criterions));
        }
        // With zero or one term no OR is built, and the empty list or the single ANDed term is
        // returned as is; two terms A and B give one criterion, A OR B.
        if (crits.size() < 2)
            return crits;
        return Collections.singletonList(HRestrictions.or(crits));
    }
}

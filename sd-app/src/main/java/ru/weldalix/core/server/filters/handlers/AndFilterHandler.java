/*
 * Combines the nested filters of an AndFilter. It builds their handlers through Filters, collects
 * their criteria and joins them with AND, so a nested AndFilter is handled recursively.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.collect.Lists;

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
import ru.weldalix.core.shared.filters.AndFilter;

@ObjectFilterHandler(filters = {AndFilter.class})
public class AndFilterHandler extends AbstractCriteriaFilterHandler<AndFilter>
{
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // The nested handlers get this handler's metaclass, and null nested filters are dropped by
        // createHandlers.
        List<IFilterHandler> subHandlers = filters.createHandlers(getMetaClass(),
                filter.getFilters());
        List<HCriterion> crits = Lists.newArrayList();
        for (IFilterHandler h : subHandlers)
        {
            // Every nested filter must map only to handlers that implement ICriteriaFilterHandler,
            // or this cast throws ClassCastException.
            List<HCriterion> criterions = ((ICriteriaFilterHandler)h).getCriterions(criteria);
            // The criteria of each nested handler are first joined into one AND, giving one entry
            // per nested handler.
            crits.add(HRestrictions.and(criterions));
        }
        // With zero or one entry no outer AND is needed; for example, one nested filter gives just
        // [and(its criteria)].
        if (crits.size() < 2)
        {
            return crits;
        }
        return Collections.singletonList(HRestrictions.and(crits));
    }
    
    @Inject
    Filters filters;
}

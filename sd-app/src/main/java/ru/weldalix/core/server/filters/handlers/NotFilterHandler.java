/*
 * Negates one wrapped filter. A handler is built for the wrapped filter with the same metaclass,
 * and its criteria for the same query are joined by AND. The joined result is wrapped in NOT and
 * returned as a single criterion.
 */
package ru.weldalix.core.server.filters.handlers;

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
import ru.weldalix.core.shared.filters.NotFilter;

@ObjectFilterHandler(filters = NotFilter.class)
public class NotFilterHandler extends AbstractCriteriaFilterHandler<NotFilter>
{
    /** Фасад для фильтров */
    @Inject
    Filters filters;

    /**
     * Возвращает отрицание конъюнкции критериев вложенного фильтра
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        List<IFilterHandler> subHandlers = filters.createHandlers(getMetaClass(), Collections.singletonList(filter
                .getFilter()));
        // Handlers are requested for one filter only, and just the first is used; the cast
        // requires it to be a criteria handler.
        ICriteriaFilterHandler subHandler = (ICriteriaFilterHandler)subHandlers.get(0);
        List<HCriterion> criterions = subHandler.getCriterions(criteria);
        return Collections.singletonList(HRestrictions.not(HRestrictions.and(criterions)));
    }
}

/*
 * Restricts objects to the metaclass cases whose identifiers are listed in the filter.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.CasesFilter;

/**
 * Обработчик фильтра по списку идентификаторов типов
 */
@ObjectFilterHandler(filters = { CasesFilter.class })
public class CasesFilterHandler extends AbstractCriteriaFilterHandler<CasesFilter>
{
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        Collection<String> caseIds = filter.caseIds;
        // A null or empty list, or one that holds a null, gives no restriction, so objects of all
        // cases pass.
        if (null == caseIds || caseIds.isEmpty() || caseIds.contains(null))
            return Collections.emptyList();
        // Matches rows whose metaCaseId is one of the listed identifiers.
        return Collections.singletonList(HRestrictions.in(criteria.getProperty("metaCaseId"),
                caseIds));
    }
}

/*
 * Turns a state-title filter into a query restriction. It asks the cache which state codes carry
 * the title in the filter's metaclasses and for which cases, then ORs one state-and-case condition
 * per state with cases together with one condition for states of classes without cases.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.StateTitleFilter;

/**
 * Обработчик для StateTitleFilter {@link StateTitleFilter}
 */
@ObjectFilterHandler(filters = StateTitleFilter.class)
public class StateTitleFilterHandler extends AbstractCriteriaFilterHandler<StateTitleFilter>
{

    @Inject
    private StateTitleFilterCache stateCache;

    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // A state with cases restricts both state and case; states of classes without cases
        // require a null case id.
        HProperty caseProperty = criteria.getProperty("metaCaseId");
        HProperty stateProperty = criteria.getProperty("state");

        String stateTitle = filter.getStateTitle();
        Map<String, Set<String>> statesAndCases = stateCache.get(filter.getFqns(), stateTitle);

        List<HCriterion> result = Lists.newArrayList();
        List<String> statesWithoutCases = Lists.newArrayList();

        // Each value set is copied before null is removed, because the map comes from the cache
        // and is reused by later calls.
        for(Map.Entry<String, Set<String>> stateWithCases : statesAndCases.entrySet())
        {
            // null среди типов означает, что состояние есть и у класса без типов
            Set<String> cases = Sets.newHashSet(stateWithCases.getValue());
            // The remove call both detects and strips the marker: for example {null, c1} under
            // "open" puts "open" into statesWithoutCases and leaves {c1} for the case condition.
            if(cases.isEmpty() || cases.remove(null))
            {
                statesWithoutCases.add(stateWithCases.getKey());
            }
            if(!cases.isEmpty())
            {
                HCriterion stateCriterion = HRestrictions.eq(stateProperty, stateWithCases.getKey());
                HCriterion caseCriterion = HRestrictions.in(caseProperty, cases);
                result.add(HRestrictions.and(stateCriterion, caseCriterion));
            }
        }

        // All states of classes without cases share one IN condition with a null case id instead
        // of one condition per state.
        if(!statesWithoutCases.isEmpty())
        {
            HCriterion stateCriterion = HRestrictions.in(stateProperty, statesWithoutCases);
            HCriterion caseCriterion = HRestrictions.isNull(caseProperty);
            result.add(HRestrictions.and(stateCriterion, caseCriterion));
        }

        // Nothing matching the title means no object can match, not an unrestricted query.
        if(result.isEmpty())
        {
            return Collections.singletonList(HRestrictions.alwaysFalse());
        }

        // Even several conditions come back as a single OR criterion in a one-element list.
        return Collections.singletonList(HRestrictions.or(result));
    }
}

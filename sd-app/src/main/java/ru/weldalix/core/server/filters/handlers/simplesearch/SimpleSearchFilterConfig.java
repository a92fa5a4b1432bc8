/*
 * Publishes the Spring bean "simpleSearchFilterStrategies": every
 * SimpleSearchCriterionStrategyImpl bean in the context, sorted by descending priority. With the
 * strategies shown, ForbiddenStrategy (200) comes first, the 100-priority strategies next and
 * DefaultStrategy (0) last.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.filters.handlers.SimpleSearchCriterionStrategy;

@Configuration
public class SimpleSearchFilterConfig
{
    /** Компаратор, по приоритету */
    private final static Comparator<SimpleSearchCriterionStrategyImpl> STRATEGY_COMPARATOR = new Comparator<SimpleSearchCriterionStrategyImpl>()
    {
        @Override
        public int compare(SimpleSearchCriterionStrategyImpl o1, SimpleSearchCriterionStrategyImpl o2)
        {
            // Reversed subtraction sorts higher priorities first: 200 against 100 returns -100,
            // placing the 200 strategy ahead.
            return o2.getPriority() - o1.getPriority();
        }
    };
    public final static String SIMPLE_SEARCH_FILTER_STRATEGIES = "simpleSearchFilterStrategies";
    @Inject
    SpringContext springContext;

    @Bean(name = SIMPLE_SEARCH_FILTER_STRATEGIES)
    public ArrayList<SimpleSearchCriterionStrategy> getSimpleSearchCriterionStrategies()
    {
        Map<String, SimpleSearchCriterionStrategyImpl> strategies = springContext.getBeans(SimpleSearchCriterionStrategyImpl.class);
        ArrayList<SimpleSearchCriterionStrategyImpl> values = Lists.newArrayList(strategies.values());
        // Collections.sort is stable, so strategies with equal priority keep the order of the bean
        // map's values.
        Collections.sort(values, STRATEGY_COMPARATOR);
        // The double cast through a wildcard list reuses the sorted list under the interface
        // element type; every element implements SimpleSearchCriterionStrategy.
        return (ArrayList<SimpleSearchCriterionStrategy>)(ArrayList<?>) values;
    }
}

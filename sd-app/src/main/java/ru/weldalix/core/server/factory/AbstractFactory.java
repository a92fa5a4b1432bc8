/*
 * Factory base that holds registered strategies and picks them by matching a context against each
 * strategy's criteria. Each registration is wrapped in an Item and kept in a sorted set ordered by
 * descending priority, with ties ordered by identity hash. getStrategy searches that ordered set
 * for a strategy whose criteria accept the context, and getStrategies returns every match in the
 * same order. Registrations without criteria accept any context, and those without a priority use
 * 0.
 */
package ru.weldalix.core.server.factory;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.CollectionUtils;

/**
 * Абстрактная фабрика, позволяющая регистрировать сычение количество стратегий и выбирать их в зависимости от критерия.
 * В методы <code>register</code> можно передавать приоритет стратегии, то есть если подходит несколько стратегий
 * фабрика возвратит с более высоким процеитом. По умолчанию приоритет равен 0. Приоритет может быть отрицательным.
 * Возможность регистрации стратегий зависит от типа входного конекста.
 */
public class AbstractFactory<I, C>
{
    private static final int DEFAULT_PRIORITY = 0;

    /**
     * Adapts an item's criteria into a predicate over items for one fixed context; a null item
     * never matches.
     */
    private static class CriteriaPredicate<I, C> implements Predicate<Item<I, C>>
    {
        private final C context;

        public CriteriaPredicate(C context)
        {
            this.context = context;
        }

        @Override
        public boolean apply(@Nullable Item<I, C> input)
        {
            if(null == input)
                return false;
            return input.getCriteria().apply(context);
        }
    }

    /**
     * Pairs a strategy with its criteria and priority; equality and hashing are by identity, so
     * registering the same strategy twice keeps two entries.
     */
    private static class Item<I, C> implements Comparable<Item<I, C>>
    {
        private final I strategy;
        private final Predicate<C> criteria;
        private final int priority;

        /**
         * Конструктор
         */
        public Item(I strategy, Predicate<C> criteria, int priority)
        {
            this.strategy = strategy;
            this.criteria = criteria;
            this.priority = priority;
        }

        /**
         * Higher priority sorts first: for this=5 and o=0, 0-5 gives -5, so this comes earlier.
         * Equal priorities fall back to identity hash so that two distinct items are not treated
         * as the same element.
         */
        @Override
        public int compareTo(Item<I, C> o)
        {
            if(null == o)
                return -1;
            int dif = o.getPriority() - getPriority();
            if(0 != dif)
                return dif;
            return System.identityHashCode(this) - System.identityHashCode(o);
        }

        @Override
        public boolean equals(Object obj)
        {
            return this == obj;
        }

        /**
         * @см. #criteria
         */
        public Predicate<C> getCriteria()
        {
            return criteria;
        }

        public int getPriority()
        {
            return priority;
        }

        /**
         * @см. #strategy
         */
        public I getStrategy()
        {
            return strategy;
        }

        @Override
        public int hashCode()
        {
            return System.identityHashCode(this);
        }
    }

    /**
     * Unwraps an item to its strategy; a null item maps to null.
     */
    private static class StrategyFunction<I> implements Function<Item<I, ?>, I>
    {
        @Override
        public @Nullable I apply(@Nullable Item<I, ?> item)
        {
            if(null == item)
                return null;
            return item.getStrategy();
        }
    }

    /**
     * One raw shared instance serves every type argument; strategyFunction casts it to the needed
     * generic type.
     */
    private static final Function STRATEGY_FUNCTION = new StrategyFunction();

    /**
     * Sorted by Item.compareTo, so iteration always goes from highest priority to lowest.
     */
    private Set<Item<I, C>> items = Sets.newTreeSet();

    /**
     * Регистрирует стратегию
     */
    public void register(I strategy)
    {
        // Criteria that are always true make the strategy match any context.
        register(strategy, Predicates.<C> alwaysTrue(), DEFAULT_PRIORITY);
    }

    /**
     * Регистрирует стратегию
     */
    public void register(I strategy, int priority)
    {
        register(strategy, Predicates.<C> alwaysTrue(), priority);
    }

    /**
     * Регистрирует стратегию
     */
    public void register(I strategy, Predicate<C> criteria)
    {
        items.add(new Item<I, C>(strategy, criteria, DEFAULT_PRIORITY));
    }

    /**
     * Регистрирует стратегию
     */
    public void register(I strategy, Predicate<C> criteria, int priority)
    {
        items.add(new Item<I, C>(strategy, criteria, priority));
    }

    /**
     * Возвращает все подходящие по критерию стратегии
     */
    protected Collection<I> getStrategies(C context)
    {
        // Guava filter and transform return lazy views over the items set, so the result reflects
        // later registrations and re-tests criteria each time it is iterated.
        Collection<Item<I, C>> filtered = Collections2.filter(items, new CriteriaPredicate<I, C>(context));
        return Collections2.transform(filtered, strategyFunction());
    }

    /**
     * Возвращает подходящую по критерию стратегию или <code>null</code> если такая не найдена.
     */
    protected I getStrategy(C context)
    {
        // Searches the items, which iterate from highest priority down, for one whose criteria
        // accept the context.
        Item<I, C> item = CollectionUtils.find(items, new CriteriaPredicate<I, C>(context));
        if(null == item)
            return null;

        return item.getStrategy();
    }

    @SuppressWarnings("unchecked")
    private Function<Item<I, C>, I> strategyFunction()
    {
        return STRATEGY_FUNCTION;
    }
}

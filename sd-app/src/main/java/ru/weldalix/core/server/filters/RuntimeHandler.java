package ru.weldalix.core.server.filters;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.server.hquery.HCriteria;

/**
 * Runtime-обработчик фильтров, предоставляющий API по приеменению фильтров к различным источникам
 * (коллекции, критерии, запросы и т.п.).
 */
public class RuntimeHandler
{
    /**
     * A wrapper for a set of predicated. Объеденяет несколько предикатов через оператор AND
     */
    public static class PredicatesFilter<T> implements Predicate<T>
    {
        /**
         * Predicates are combined with AND; an empty list accepts every input.
         */
        List<Predicate<T>> predicates = new ArrayList<Predicate<T>>();

        /**
         * Collects all IPredicateFilterHandler's from <code>filters</code>
         */
        @SuppressWarnings("unchecked")
        public PredicatesFilter(Collection<?> filters)
        {
            for (Object filter : filters)
                if (filter instanceof Predicate)
                    predicates.add((Predicate<T>)filter);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.google.common.base.Predicate#apply(java.lang.Object)
         */
        @Override
        public boolean apply(T input)
        {
            boolean apply = true;
            for (Predicate<T> p : predicates)
                apply &= p.apply(input);
            return apply;
        }

        /**
         * Есть ли предикаты
         */
        public boolean isEmpty()
        {
            return predicates.isEmpty();
        }
    }

    RuntimeHandler(Collection<? extends IFilterHandler> handlers)
    {
        this.handlers = handlers;
    }

    /**
     * Приминяет фильтры к критериям
     */
    public void applyToCriteria(HCriteria criteria)
    {
        for (IFilterHandler handler : handlers)
            if (handler instanceof ICriteriaFilterHandler)
                ((ICriteriaFilterHandler)handler).apply(criteria);
    }

    /**
     * Приминяет фильтры к коллекции объектов. Возвращает отфильтрованную коллекцию
     */
    public <T> Collection<T> filter(Collection<T> from)
    {
        // Guava returns a live view: later changes to from and predicates evaluated lazily show
        // through it.
        return Collections2.filter(from, new PredicatesFilter<T>(handlers));
    }

    /**
     * Приминяет фильтры к спискам объектов. Возвращает отфильтрованный список
     */
    public <T> List<T> filter(List<T> from)
    {
        PredicatesFilter<T> pf = new PredicatesFilter<T>(handlers);
        // With no predicate handlers the same list instance is returned, not a copy.
        if (pf.isEmpty())
            return from;
        // Initial capacity is half the source size, e.g. 100 items start with room for 50; the
        // list grows if more pass.
        List<T> result = new ArrayList<T>(from.size() >> 1);// optimize for 50% result
        for (T t : from)
            if (pf.apply(t))
                result.add(t);
        return result;
    }

    /**
     * Приминяет фильтры к множествам объектов. Возвращает отфильтрованное множество
     */
    public <T> Set<T> filter(Set<T> from)
    {
        // Like the Collection overload, this is a live filtered view, not a copy.
        return Sets.filter(from, new PredicatesFilter<T>(handlers));
    }

    Collection<? extends IFilterHandler> handlers;
}

/*
 * Wraps a list of predicates into one serializable predicate that holds only when every component
 * does, with equality and hashing defined over the component list.
 */
package ru.weldalix.metainfo.shared.filters;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Сериализуемый предикат выполняющий логическое И
 * <p>
 * Полученный предикат возвращает <code>true</code> если результаты всех компонентов true
 * <p>
 * Проверка выполняется через {@link Predicates#and(Iterable) Predicates#and(Iterable)}.
 */
public class AndFilter<T> implements Predicate<T>, IsSerializable
{
    private ArrayList<? extends Predicate<? super T>> components;

    /**
     * Compares two iterables pairwise in order, so [a, b] and [b, a] are unequal; a sequence
     * shorter than the other makes the result false through one of the two length checks.
     */
    private static boolean iterableElementsEqual(final Iterable<?> iterable1, final Iterable<?> iterable2)
    {
        final Iterator<?> iterator1 = iterable1.iterator();
        final Iterator<?> iterator2 = iterable2.iterator();
        while (iterator1.hasNext())
        {
            if (!iterator2.hasNext())
            {
                return false;
            }
            if (!iterator1.next().equals(iterator2.next()))
            {
                return false;
            }
        }
        return !iterator2.hasNext();
    }

    /**
     * Needed for GWT serialization; components stays null when an instance is built this way.
     */
    public AndFilter()
    {
    }

    /**
     * Создает новый экземпляр класса
     * 
     * @param components - фильтры, объединяемые через AND
     */
    public AndFilter(final Iterable<? extends Predicate<? super T>> components)
    {
        this.components = Lists.newArrayList(components);
    }

    @Override
    public boolean apply(final T t)
    {
        // A new Guava conjunction is built on each call; it stops at the first false component and
        // yields true for an empty list.
        return Predicates.and(components).apply(t);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj instanceof AndFilter)
        {
            final AndFilter<?> that = (AndFilter<?>)obj;
            return iterableElementsEqual(this.components, that.components);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        for (final Predicate<? super T> predicate : components)
        {
            // Bitwise OR ignores order, so filters equal under the ordered check above always get
            // equal hashes.
            result |= predicate.hashCode();
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "And(" + Joiner.on(",").join(components) + ")";
    }
}

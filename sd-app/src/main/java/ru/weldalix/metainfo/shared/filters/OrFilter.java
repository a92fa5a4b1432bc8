/*
 * Serializable OR of predicates that keeps its own copy of the components, compares filters by
 * component order, and prints them as Or(a,b).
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
 * Сериализуемый предикат выполняющий логическое ИЛИ
 * <p>
 * Полученный предикат возвращает <code>true</code> если результат хотя бы одного компонента true
 * <p>
 * Проверка выполняется через {@link Predicates#or(Iterable) Predicates#or(Iterable)}.
 */
public class OrFilter<T> implements Predicate<T>, IsSerializable
{
    private ArrayList<? extends Predicate<? super T>> components;

    /**
     * True only when both iterables have the same length and equal elements in the same order;
     * elements of the first must be non-null, since equals is called on them.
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
        // Catches the case where the second iterable is longer than the first.
        return !iterator2.hasNext();
    }

    public OrFilter()
    {
    }

    /**
     * Создает новый экземпляр класса
     * 
     * @param components - фильтры, объединяемые через OR
     */
    public OrFilter(final Iterable<? extends Predicate<? super T>> components)
    {
        // Copying into an ArrayList detaches the filter from later changes to the source iterable.
        this.components = Lists.newArrayList(components);
    }

    @Override
    public boolean apply(final T t)
    {
        // Builds a new Guava or-predicate on each call; it stops at the first true component and
        // returns false when there are no components.
        return Predicates.or(components).apply(t);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj instanceof OrFilter)
        {
            final OrFilter<?> that = (OrFilter<?>)obj;
            return iterableElementsEqual(this.components, that.components);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // ANDing the hash codes gives equal component lists equal hashes. Example: hashes 6 and 3
        // give -1 & 6 & 3 = 2, and no components give -1.
        int result = -1; // начальное значение: все биты установлены
        for (final Predicate<? super T> predicate : components)
        {
            result &= predicate.hashCode();
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "Or(" + Joiner.on(",").join(components) + ")";
    }
}

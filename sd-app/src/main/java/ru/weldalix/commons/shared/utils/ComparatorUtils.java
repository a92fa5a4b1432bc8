package ru.weldalix.commons.shared.utils;

import java.util.Comparator;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

/**
 * Часто используемые способы сравнения.
 */
public final class ComparatorUtils
{
    /**
     * @return сравнение объектов по значениям, полученным из них функцией
     */
    public static <F, T> Comparator<F> compose(Comparator<? super T> comparator, Function<F, ? extends T> function)
    {
        // The function is applied to both objects on every comparison, so it should be cheap and
        // give the same result each time.
        return Ordering.from(comparator).onResultOf(function);
    }

    /**
     * @return сравнение строковых представлений объектов без учета регистра; null меньше любого
     *         значения
     */
    public static <T> Comparator<T> ignoreCaseComparator()
    {
        return new Comparator<T>()
        {
            @Override
            public int compare(T o1, T o2)
            {
                // Both objects are converted to strings anew on each comparison.
                return StringUtilities.compareToIgnoreCase(StringUtilities.toString(o1), StringUtilities.toString(o2));
            }
        };
    }

    /**
     * @return лексикографическое сравнение последовательностей по сравнению их элементов
     */
    public static <T> Comparator<Iterable<T>> iterableComparator(Comparator<? super T> comparator)
    {
        // Elements are compared pairwise; a sequence that is a prefix of another sorts first.
        return Ordering.from(comparator).<T> lexicographical();
    }

    private ComparatorUtils()
    {
    }
}

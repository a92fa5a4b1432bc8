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
        return Ordering.from(comparator).onResultOf(function);
    }

    /**
     * @return сравнение строк без учета регистра; null меньше любой строки
     */
    public static Comparator<String> ignoreCaseComparator()
    {
        return new Comparator<String>()
        {
            @Override
            public int compare(String s1, String s2)
            {
                return StringUtilities.compareToIgnoreCase(s1, s2);
            }
        };
    }

    /**
     * @return лексикографическое сравнение последовательностей по сравнению их элементов
     */
    public static <T> Comparator<Iterable<T>> iterableComparator(Comparator<? super T> comparator)
    {
        return Ordering.from(comparator).<T> lexicographical();
    }

    private ComparatorUtils()
    {
    }
}

package ru.weldalix.commons.server.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Сравнение объектов и коллекций с учётом вложенных коллекций и массивов.
 */
public final class ObjectUtils
{
    /**
     * Поэлементное глубокое сравнение коллекций
     *
     * @param ordered true - важен порядок элементов, false - коллекции сравниваются как наборы
     *                элементов с учётом повторов
     */
    public static boolean collectionsDeepEquals(@Nullable Collection<?> c1, @Nullable Collection<?> c2,
            boolean ordered)
    {
        if (c1 == c2)
        {
            return true;
        }
        // Equal sizes let the ordered loop call i2.next() without checking hasNext.
        if (c1 == null || c2 == null || c1.size() != c2.size())
        {
            return false;
        }
        if (ordered)
        {
            Iterator<?> i1 = c1.iterator();
            Iterator<?> i2 = c2.iterator();
            while (i1.hasNext())
            {
                if (!deepEquals(i1.next(), i2.next()))
                {
                    return false;
                }
            }
            return true;
        }
        // Each matched element is removed from the copy, so repeats must match in count: [a, a, b]
        // against [a, b, b] is false. The cost grows with the square of the size.
        List<Object> rest = new ArrayList<Object>(c2);
        for (Object o1 : c1)
        {
            boolean found = false;
            for (Iterator<Object> it = rest.iterator(); it.hasNext();)
            {
                if (deepEquals(o1, it.next()))
                {
                    it.remove();
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Глубокое сравнение: массивы, списки и карты сравниваются поэлементно, множества - без учёта
     * порядка
     */
    public static boolean deepEquals(@Nullable Object o1, @Nullable Object o2)
    {
        // Sets go through the unordered comparison. Their elements come back through this method,
        // so nested sets are compared the same way. A set against a non-set falls through to
        // equalsDeep.
        if (o1 instanceof Set && o2 instanceof Set)
        {
            return collectionsDeepEquals((Set<?>)o1, (Set<?>)o2, false);
        }
        return ru.weldalix.core.shared.utils.ObjectUtils.equalsDeep(o1, o2);
    }

    /**
     * @return true, если строка null или пустая
     */
    public static boolean isEmptyString(@Nullable String value)
    {
        return value == null || value.isEmpty();
    }

    private ObjectUtils()
    {
    }
}

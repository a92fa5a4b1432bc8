package ru.weldalix.core.shared.utils;

import com.google.common.base.Function;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.HasLocalizedTitle;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.core.shared.ISTitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Утилитарные методы для работы с объектами (null-безопасные сравнения, проверки на пустоту и т.п.)
 */
public class ObjectUtils
{
    /**
     * Извлекает название объекта ({@link ISTitled#getTitle()}), для прочих объектов - строковое представление
     */
    public static final Function<Object, String> TITLE_EXTRACTOR = new Function<Object, String>()
    {
        @Override
        public String apply(Object input)
        {
            if (input == null)
            {
                return null;
            }
            // A null input gives null, not the string "null".
            return input instanceof ISTitled ? ((ISTitled)input).getTitle() : input.toString();
        }
    };

    /**
     * Сравнение с учетом null (null меньше любого значения)
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static int compare(Comparable o1, Comparable o2)
    {
        // The same reference, including both null, gives 0. Only after this check is null ordered
        // before any value.
        if (o1 == o2)
        {
            return 0;
        }
        if (o1 == null)
        {
            return -1;
        }
        if (o2 == null)
        {
            return 1;
        }
        // Raw types let any two Comparables through. Values of unrelated types may make compareTo
        // throw ClassCastException.
        return o1.compareTo(o2);
    }

    /**
     * Скопировать названия на всех языках из одного объекта в другой
     */
    public static void copyLocalizedTitle(HasLocalizedTitleAsPropterties from, HasLocalizedTitleAsPropterties to)
    {
        // Neither argument may be null, since both have their properties fetched without a check.
        to.getTitleAsProperties().setAll(from.getTitleAsProperties());
    }

    /**
     * Сравнение с учетом null
     */
    public static boolean equals(Object o1, Object o2)
    {
        // && binds tighter than ||, so equals is called only when o1 is non-null. A null o2 is
        // passed to o1.equals.
        return o1 == o2 || o1 != null && o1.equals(o2);
    }

    /**
     * Сравнение объектов по UUID (объекты без UUID равны, только если оба null)
     */
    public static boolean equalsByUuid(IUUIDIdentifiable o1, IUUIDIdentifiable o2)
    {
        // A null object and an object whose UUID is null both map to null and so compare equal.
        return equals(getUUID(o1), getUUID(o2));
    }

    /**
     * Сравнение с учетом null, массивы, списки и карты сравниваются поэлементно
     */
    public static boolean equalsDeep(Object o1, Object o2)
    {
        if (o1 == o2)
        {
            return true;
        }
        if (o1 == null || o2 == null)
        {
            return false;
        }
        // Only object arrays are compared element by element. Primitive arrays such as int[] fall
        // through to equals, which compares references.
        if (o1 instanceof Object[] && o2 instanceof Object[])
        {
            Object[] a1 = (Object[])o1;
            Object[] a2 = (Object[])o2;
            if (a1.length != a2.length)
            {
                return false;
            }
            for (int i = 0; i < a1.length; i++)
            {
                if (!equalsDeep(a1[i], a2[i]))
                {
                    return false;
                }
            }
            return true;
        }
        // A list never equals an array with the same elements, because mixed kinds fall through to
        // o1.equals(o2).
        if (o1 instanceof List && o2 instanceof List)
        {
            List<?> l1 = (List<?>)o1;
            List<?> l2 = (List<?>)o2;
            if (l1.size() != l2.size())
            {
                return false;
            }
            Iterator<?> i1 = l1.iterator();
            Iterator<?> i2 = l2.iterator();
            while (i1.hasNext())
            {
                // Sizes were checked above, so i2 cannot run out before i1.
                if (!equalsDeep(i1.next(), i2.next()))
                {
                    return false;
                }
            }
            return true;
        }
        if (o1 instanceof Map && o2 instanceof Map)
        {
            Map<?, ?> m1 = (Map<?, ?>)o1;
            Map<?, ?> m2 = (Map<?, ?>)o2;
            if (m1.size() != m2.size())
            {
                return false;
            }
            for (Map.Entry<?, ?> e : m1.entrySet())
            {
                // containsKey tells a missing key apart from a key mapped to null, because get
                // returns null for both. Keys use m2's ordinary lookup, not deep comparison.
                if (!m2.containsKey(e.getKey()) || !equalsDeep(e.getValue(), m2.get(e.getKey())))
                {
                    return false;
                }
            }
            return true;
        }
        // Sets and other collections fall back to their own equals.
        return o1.equals(o2);
    }

    /**
     * Сравнение строк без учета регистра с учетом null
     */
    public static boolean equalsIgnoreCase(String s1, String s2)
    {
        return s1 == s2 || s1 != null && s1.equalsIgnoreCase(s2);
    }

    /**
     * Название объекта на заданном языке; для объектов без локализованных названий - {@link ISTitled#getTitle()}
     */
    public static String getLocalizedTitle(Object object, String lang)
    {
        if (object instanceof HasLocalizedTitle)
        {
            // Checked before the plain title, so an object that has both kinds of title gets its
            // localized one.
            return ((HasLocalizedTitle)object).getTitle(lang);
        }
        return TITLE_EXTRACTOR.apply(object);
    }

    /**
     * UUID объекта с учетом null
     */
    public static String getUUID(IUUIDIdentifiable object)
    {
        return object == null ? null : object.getUUID();
    }

    /**
     * Хэш-код объекта с учетом null
     */
    public static int hashCode(Object object)
    {
        return object == null ? 0 : object.hashCode();
    }

    /**
     * Хэш-код набора объектов с учетом null
     */
    public static int hashCode(Object... objects)
    {
        if (objects == null)
        {
            return 0;
        }
        // Starts at 1, so an empty array gives 1 while a null array gives 0. Example: (null, null)
        // gives 31 * (31 * 1 + 0) + 0 = 961. A single argument with static type Object binds to
        // hashCode(Object) instead.
        int result = 1;
        for (Object object : objects)
        {
            result = 31 * result + hashCode(object);
        }
        return result;
    }

    /**
     * Инвертирование логического значения
     */
    public static boolean inverseBool(boolean value)
    {
        return !value;
    }

    /**
     * Пуста ли коллекция (null - пустая)
     */
    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    /**
     * Пуста ли карта (null - пустая)
     */
    public static boolean isEmpty(Map<?, ?> map)
    {
        return map == null || map.isEmpty();
    }

    /**
     * Пусто ли значение: null, пустая строка, пустая коллекция, карта или массив
     */
    public static boolean isEmpty(Object value)
    {
        // The overloads are chosen by static type, so a String held in an Object variable arrives
        // here and is handled by the instanceof checks below.
        if (value == null)
        {
            return true;
        }
        if (value instanceof String)
        {
            return ((String)value).isEmpty();
        }
        if (value instanceof Collection)
        {
            return ((Collection<?>)value).isEmpty();
        }
        if (value instanceof Map)
        {
            return ((Map<?, ?>)value).isEmpty();
        }
        if (value instanceof Object[])
        {
            return ((Object[])value).length == 0;
        }
        // Numbers, booleans and primitive arrays, even empty ones, are never empty here.
        return false;
    }

    /**
     * Пуста ли строка (null - пустая)
     */
    public static boolean isEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    private ObjectUtils()
    {
    }
}

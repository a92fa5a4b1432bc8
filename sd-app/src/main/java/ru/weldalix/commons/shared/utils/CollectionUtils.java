package ru.weldalix.commons.shared.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

/**
 * Работа с коллекциями (доступно и на клиенте, и на сервере). Методы, возвращающие коллекции,
 * создают новые коллекции и не меняют исходные.
 */
public final class CollectionUtils
{
    /**
     * Условие "значение не null"
     */
    public static class NotNullPredicate<T> implements Predicate<T>
    {
        @Override
        public boolean apply(T input)
        {
            return null != input;
        }
    }

    /**
     * @return копия в виде {@link ArrayList}; null для null
     */
    public static <T> ArrayList<T> asArrayList(Iterable<? extends T> values)
    {
        if (null == values)
        {
            return null;
        }
        // Iterates instead of copying a Collection directly, so any Iterable is accepted; null
        // elements and duplicates are kept.
        ArrayList<T> result = new ArrayList<T>();
        for (T value : values)
        {
            result.add(value);
        }
        return result;
    }

    /**
     * @return значение как коллекция: коллекция - как есть, null - пустая коллекция, иное значение -
     *         коллекция из одного элемента
     */
    @SuppressWarnings("unchecked")
    public static <T> Collection<T> asCollection(Object value)
    {
        if (null == value)
        {
            return Collections.emptyList();
        }
        // A collection is returned as the same instance, not a copy, so changes to the result
        // reach the argument. The casts are unchecked, so element type errors surface only at the
        // caller.
        if (value instanceof Collection)
        {
            return (Collection<T>)value;
        }
        return Collections.singletonList((T)value);
    }

    /**
     * @return копия в виде {@link HashMap}; null для null
     */
    public static <K, V> HashMap<K, V> asHashMap(Map<? extends K, ? extends V> map)
    {
        return null == map ? null : new HashMap<K, V>(map);
    }

    /**
     * @return копия в виде {@link HashSet}; null для null
     */
    public static <T> HashSet<T> asHashSet(Iterable<? extends T> values)
    {
        if (null == values)
        {
            return null;
        }
        HashSet<T> result = new HashSet<T>();
        for (T value : values)
        {
            result.add(value);
        }
        return result;
    }

    /**
     * @return однократно перебираемая последовательность элементов итератора
     */
    public static <T> Iterable<T> asIterable(final Iterator<T> iterator)
    {
        // Every call to iterator() returns the same iterator, so a second loop over the result
        // sees nothing once the first has finished.
        return new Iterable<T>()
        {
            @Override
            public Iterator<T> iterator()
            {
                return iterator;
            }
        };
    }

    /**
     * Обращает карту (значение становится ключом) и возвращает ее элементы, упорядоченные по
     * новым ключам
     */
    public static <K, V extends Comparable<? super V>> ArrayList<Map.Entry<V, K>> asRevertedMapSortedEntries(
            Map<K, V> map)
    {
        // Duplicate values are kept as separate entries; values must not be null because compareTo
        // is called on them.
        ArrayList<Map.Entry<V, K>> result = new ArrayList<Map.Entry<V, K>>();
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            result.add(Maps.immutableEntry(entry.getValue(), entry.getKey()));
        }
        // Collections.sort is stable, so entries with equal new keys keep the map's iteration
        // order.
        Collections.sort(result, new Comparator<Map.Entry<V, K>>()
        {
            @Override
            public int compare(Map.Entry<V, K> e1, Map.Entry<V, K> e2)
            {
                return e1.getKey().compareTo(e2.getKey());
            }
        });
        return result;
    }

    /**
     * @return true, если есть элемент, удовлетворяющий условию
     */
    public static <T> boolean contains(Iterable<T> values, Predicate<? super T> predicate)
    {
        return null != find(values, predicate);
    }

    /**
     * @return true, если коллекция содержит значение
     */
    public static boolean contains(Iterable<?> values, Object value)
    {
        for (Object v : values)
        {
            if (Objects.equal(v, value))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true, если у коллекций есть общий элемент
     */
    public static boolean containsAny(Collection<?> c1, Collection<?> c2)
    {
        // Each element of c1 is looked up with c2.contains, so passing a set as c2 keeps large
        // inputs fast.
        for (Object value : c1)
        {
            if (c2.contains(value))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return карта: ключ и значение получаются из элемента функциями
     */
    public static <F, K, V> HashMap<K, V> convertToMap(Iterable<F> values, Function<? super F, ? extends K> keyFunction,
            Function<? super F, ? extends V> valueFunction)
    {
        HashMap<K, V> result = new HashMap<K, V>();
        for (F value : values)
        {
            // On duplicate keys the later element wins.
            result.put(keyFunction.apply(value), valueFunction.apply(value));
        }
        return result;
    }

    /**
     * @return карта с ключами, преобразованными функцией
     */
    public static <K, V, R> Map<R, V> convertKeys(Map<K, V> map, Function<? super K, ? extends R> function)
    {
        Map<R, V> result = new HashMap<R, V>();
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            // If the function maps two keys to the same result, only one entry survives: the last
            // in map iteration order.
            result.put(function.apply(entry.getKey()), entry.getValue());
        }
        return result;
    }

    /**
     * @return карта со значениями, преобразованными функцией
     */
    public static <K, V, R> Map<K, R> convertValues(Map<K, V> map, Function<? super V, ? extends R> function)
    {
        Map<K, R> result = new HashMap<K, R>();
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            result.put(entry.getKey(), function.apply(entry.getValue()));
        }
        return result;
    }

    /**
     * Свертка: объединяет коллекции, полученные функцией из каждого элемента
     */
    public static <F, T> List<T> convolve(Iterable<F> values,
            Function<? super F, ? extends Iterable<? extends T>> function)
    {
        List<T> result = new ArrayList<T>();
        for (F value : values)
        {
            Iterable<? extends T> part = function.apply(value);
            // A null part from the function is skipped rather than failing.
            if (null != part)
            {
                for (T t : part)
                {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * @return непустые элементы: не null, а строки и коллекции - не пустые
     */
    public static <T> Collection<T> filterNotEmpty(Iterable<T> values)
    {
        List<T> result = new ArrayList<T>();
        for (T value : values)
        {
            // Only null, empty strings and empty collections are dropped; empty maps and arrays
            // are kept.
            if (null == value || value instanceof String && ((String)value).isEmpty()
                    || value instanceof Collection && ((Collection<?>)value).isEmpty())
            {
                continue;
            }
            result.add(value);
        }
        return result;
    }

    /**
     * @return первый элемент, удовлетворяющий условию, или null (и для values == null)
     */
    public static <T> T find(Iterable<T> values, Predicate<? super T> predicate)
    {
        if (null == values)
        {
            return null;
        }
        for (T value : values)
        {
            if (predicate.apply(value))
            {
                return value;
            }
        }
        return null;
    }

    /**
     * @return медиана значений; null для пустой коллекции
     */
    public static <T extends Comparable<? super T>> T getMedian(Collection<T> values)
    {
        if (values.isEmpty())
        {
            return null;
        }
        // Sorts a copy, so the input is not reordered; null elements are not allowed by the
        // natural-order sort.
        List<T> sorted = new ArrayList<T>(values);
        Collections.sort(sorted);
        // For an even size the upper middle is taken: four values give index 2, the third
        // smallest.
        return sorted.get(sorted.size() / 2);
    }

    /**
     * @return карта элементов по ключам, полученным функцией (в порядке элементов)
     */
    public static <K, V> Map<K, V> index(Iterable<V> values, Function<? super V, ? extends K> keyFunction)
    {
        Map<K, V> result = new LinkedHashMap<K, V>();
        for (V value : values)
        {
            // A repeated key keeps its first position but takes the last value, as LinkedHashMap
            // does on reinsertion.
            result.put(keyFunction.apply(value), value);
        }
        return result;
    }

    /**
     * @return true, если коллекция null или пуста
     */
    public static boolean isEmpty(Collection<?> values)
    {
        return null == values || values.isEmpty();
    }

    /**
     * @return true, если коллекции состоят из одних и тех же элементов (с учетом количества, без
     *         учета порядка)
     */
    public static boolean isEqualCollections(Collection<?> c1, Collection<?> c2)
    {
        // Two nulls are equal; one null is never equal to a collection, even an empty one.
        if (null == c1 || null == c2)
        {
            return c1 == c2;
        }
        // The size check skips building multisets when counts differ; [a, a, b] and [a, b, b] have
        // equal size but are not equal.
        return c1.size() == c2.size() && HashMultiset.create(c1).equals(HashMultiset.create(c2));
    }

    /**
     * @return карта из пар "ключ, значение", перечисленных подряд
     */
    @SuppressWarnings("unchecked")
    public static <K, V> HashMap<K, V> map(Object... keysAndValues)
    {
        HashMap<K, V> result = new HashMap<K, V>();
        // A trailing key without a value is ignored: map("a", 1, "b") gives {a=1}. Casts are
        // unchecked, so a wrong type surfaces only where the value is used.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
        {
            result.put((K)keysAndValues[i], (V)keysAndValues[i + 1]);
        }
        return result;
    }

    /**
     * @return новая пустая карта "ключ - несколько значений"
     */
    public static <K, V> Multimap<K, V> newMultimap()
    {
        return ArrayListMultimap.create();
    }

    /**
     * @return элементы, удовлетворяющие условию (пусто для values == null)
     */
    public static <T> Collection<T> select(Iterable<? extends T> values, Predicate<? super T> predicate)
    {
        List<T> result = new ArrayList<T>();
        if (null == values)
        {
            return result;
        }
        for (T value : values)
        {
            if (predicate.apply(value))
            {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Добавляет в данную коллекцию элементы, удовлетворяющие условию
     *
     * @return данная коллекция
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T, C extends Collection<? super T>> C select(Iterable<? extends T> values, Predicate predicate,
            C to)
    {
        // The raw predicate lets any Predicate be passed; unlike the two-argument select, null
        // values throws here.
        for (T value : values)
        {
            if (predicate.apply(value))
            {
                to.add(value);
            }
        }
        return to;
    }

    /**
     * @return элементы первой коллекции, которых нет во второй
     */
    public static <T> Collection<T> subtract(Collection<T> from, Collection<?> values)
    {
        // Duplicates in from are kept; lookup cost depends on how values implements contains.
        List<T> result = new ArrayList<T>();
        for (T value : from)
        {
            if (!values.contains(value))
            {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * @return преобразованные функцией элементы
     */
    public static <F, T> Collection<T> transform(Iterable<? extends F> values, Function<? super F, ? extends T> function)
    {
        // Returns a new ArrayList, so the result keeps element order and duplicates.
        return transformList(values, function);
    }

    /**
     * Добавляет преобразованные функцией элементы в данную коллекцию
     *
     * @return данная коллекция
     */
    public static <F, T, C extends Collection<? super T>> C transform(Iterable<? extends F> values,
            Function<? super F, ? extends T> function, C to)
    {
        for (F value : values)
        {
            to.add(function.apply(value));
        }
        return to;
    }

    /**
     * @return список преобразованных функцией элементов
     */
    public static <F, T> List<T> transformList(Iterable<? extends F> values, Function<? super F, ? extends T> function)
    {
        List<T> result = new ArrayList<T>();
        for (F value : values)
        {
            result.add(function.apply(value));
        }
        return result;
    }

    /**
     * @return объединение коллекций без повторов (в порядке элементов)
     */
    public static <T> Collection<T> union(Collection<? extends T> c1, Collection<? extends T> c2)
    {
        // Keeps the first occurrence of each element in c1-then-c2 order, then copies into a list.
        LinkedHashSet<T> result = new LinkedHashSet<T>(c1);
        result.addAll(c2);
        return new ArrayList<T>(result);
    }

    /**
     * @return объединение карт: значения второй карты заменяют одноименные значения первой
     */
    public static <K, V> Map<K, V> union(Map<? extends K, ? extends V> m1, Map<? extends K, ? extends V> m2)
    {
        // Keys present in both maps take the value from m2.
        Map<K, V> result = new HashMap<K, V>(m1);
        result.putAll(m2);
        return result;
    }

    private CollectionUtils()
    {
    }
}

package ru.weldalix.core.server.dispatch;

import java.util.List;
import java.util.Map;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import ru.weldalix.core.shared.ITitled;

/**
 * Поиск элементов списков и деревьев по вхождению строки в название (без учёта регистра: строка
 * поиска передаётся в нижнем регистре)
 */
public final class TitleFilterUtils
{
    /**
     * Отбирает элементы списка, в название которых входит строка поиска
     *
     * @param search строка поиска в нижнем регистре
     * @param list список
     * @param result сюда добавляются найденные элементы в порядке списка
     * @return количество найденных элементов
     */
    public static <T extends ITitled> int filterList(String search, List<T> list, List<T> result)
    {
        // The search string is not lowercased here. An uppercase search never matches a letter in
        // a title.
        int count = 0;
        for (T item : list)
        {
            if (matches(search, item))
            {
                result.add(item);
                count++;
            }
        }
        return count;
    }

    /**
     * Отбирает поддерево элементов, в название которых входит строка поиска, вместе с ветвями,
     * ведущими к ним от родителя
     *
     * @param search строка поиска в нижнем регистре
     * @param parent родитель, с которого начинается поиск
     * @param hierarchy дерево: родитель - список детей
     * @param result сюда добавляются найденные ветви: родитель - найденные дети
     * @param count число уже найденных элементов
     * @return число найденных элементов вместе с count
     */
    public static <T extends ITitled> int filterTree(String search, T parent, Map<T, List<T>> hierarchy,
            Map<T, List<T>> result, int count)
    {
        // Nothing is excluded.
        return filterTree(search, parent, hierarchy, result, count, Predicates.<T> alwaysFalse());
    }

    /**
     * То же, что {@link #filterTree(String, ITitled, Map, Map, int)}, но элементы, для которых
     * excluded возвращает true, по названию не отбираются
     */
    public static <T extends ITitled> int filterTree(String search, T parent, Map<T, List<T>> hierarchy,
            Map<T, List<T>> result, int count, Predicate<T> excluded)
    {
        // A node with no entry in the hierarchy is a leaf. The count is unchanged and nothing is
        // added.
        List<T> children = hierarchy.get(parent);
        if (null == children)
        {
            return count;
        }
        List<T> found = Lists.newArrayList();
        for (T child : children)
        {
            // An excluded child is not counted. Its descendants are still searched, and it stays
            // as a branch if any of them match.
            boolean matches = !excluded.apply(child) && matches(search, child);
            if (matches)
            {
                count++;
            }
            // Recursion must come first: it is what puts the child into the result when a
            // descendant matched.
            count = filterTree(search, child, hierarchy, result, count, excluded);
            if (matches || result.containsKey(child))
            {
                found.add(child);
            }
        }
        // A parent with no hits gets no entry. That absence is what the caller one level up
        // checks.
        if (!found.isEmpty())
        {
            result.put(parent, found);
        }
        return count;
    }

    private static boolean matches(String search, ITitled item)
    {
        String title = item.getTitle();
        // A null title never matches. An empty search matches every non-null title.
        return null != title && title.toLowerCase().contains(search);
    }

    private TitleFilterUtils()
    {
    }
}

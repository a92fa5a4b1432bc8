package ru.weldalix.common.server.utils;

import com.google.common.base.Stopwatch;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;

/**
 * Сортировка элементов с учётом их зависимостей
 */ 
public abstract class DependencySorter<T>
{
    /**
     * Thrown when a dependency cycle is found; getLinked holds the nodes on the current path.
     */
    public static class LoopException extends FxException
    {
        private static final long serialVersionUID = 2421877198156182565L;
        private final Object on;
        private final Collection<?> linked;

        public LoopException(String msg, Object on, Collection<?> linked)
        {
            super(msg);
            this.on = on;
            this.linked = linked;
        }

        public Collection<?> getLinked()
        {
            return linked;
        }

        public Object getOn()
        {
            return on;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(DependencySorter.class);

    /** Результат сортировки (в который пока что набирается элементы).  */
    LinkedHashSet<T> result;

    /** Оригинальный список, который надо восстановить в заданном порядке. */
    Collection<T> original;

    /** Вспомогательный список путей. */
    Multimap<T, T> befores = HashMultimap.create();

    /** Вспомогательный список. */
    Set<T> gray;

    /** Вспомогательный список. */
    Set<T> black;

    final boolean traceEnabled = LOG.isTraceEnabled();


    /**
     * Returns the elements of main ordered so that every element comes after those it depends on.
     * Dependencies outside main are followed but left out of the result. Not thread-safe: state
     * lives in fields and is reset per call.
     */
    public final List<T> sort(Collection<T> main)
    {
        Stopwatch sw = Stopwatch.createStarted();
        reset();
        original = main;
        int size = main.size();
        result = new LinkedHashSet<T>(size);

        // Must run before the loop: it builds befores and fresh gray and black sets.
        init(main);
        // прогоняем алгоритм расстановки в топологическом порядке через главные элементы
        // , которые затем позволят дотянуть до всех остальных
        for (final T node : main)
        {
            if (black.contains(node))
            {
                continue;
            }
            dfs(node);
        }
        sw.stop();
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Sort " + sw.elapsed(TimeUnit.NANOSECONDS) + "ns");
        }

        return new ArrayList<T>(result);
    }

    /**
     * Структура связи между объектами
     * Находит объекты Сзади для объектов Спереди
     */
    protected abstract Collection<T> getAfters(T node);

    /**
     * Структура связи между объектами
     * Находит объекты Спереди для объектов Сзади
     */
    protected abstract Collection<T> getBefores(T node);

    /**
     *  Закэшировать все связи. Строится Карта befores от которых для каждой ноды далее
     * перестраивается порядок.
     */
    private final void init(Collection<T> from)
    {
        gray = Sets.<T> newHashSet();
        black = Sets.<T> newHashSet();
        Set<T> queried = new HashSet<T>(from.size());
        for (T t : from)
        {
            // One shared queried set lets each node ask getBefores and getAfters only once, even
            // when several roots reach it.
            reqursiveQueryDepends(t, queried);
        }
    }

    /**
     * Рекурсивно вытягиваем все зависимости между сервисами
     */
    private final void reqursiveQueryDepends(T node, Set<T> queried)
    {
        if (queried.contains(node))
        {
            return;
        }
        queried.add(node);

        // идём на сужение
        Collection<T> before = getBefores(node);
        if (before != null)
        {
            // Stored edge node -> x means x must come before node.
            befores.putAll(node, before);
            for (T t : before)
            {
                reqursiveQueryDepends(t, queried);
            }
        }

        // идём на расширение
        Collection<T> after = getAfters(node);
        if (after != null)
        {
            for (T t : after)
            {
                // An "after" relation is turned into the reverse "before" edge, so befores alone
                // drives the ordering.
                befores.put(t, node);
                reqursiveQueryDepends(t, queried);
            }
        }
    }

    private void reset()
    {
        // очищаем состояние предыдущей сортировки
        result = null;
        original = null;
        befores.clear();
    }

    /**
     * Расставляем сервисы в правильном порядке так как если для нода нет зависимостей
     * то мы просто добавляем его к списку результатов. В случае если зависимости есть,
     * то каждый из зависимых объектов, тоже проверяется.
     */
    private final void dfs(T node)
    {
        if (traceEnabled)
        {
            LOG.trace("Sorting node '" + node + "', result=" + result + ", gray=" + gray + ", black=" + black);
        }

        // Depth-first search: gray marks nodes on the current path, black marks finished nodes. A
        // node is added only after all its befores, which gives the topological order.
        if (befores.containsKey(node))
        {
            // проверяем были ли ноды в (gray)
            // чтобы не получить бесконечный цикл
            gray.add(node);
            Collection<T> children = befores.get(node);
            for (T child : children)
            {
                // Reaching a node still gray means a cycle, for example A before B and B before A.
                if (gray.contains(child))
                {
                    throw new LoopException("loop dependency detected with '" + node + "' [result=" + result + ", gray="
                            + gray + ", black=" + black + "]", node, gray);
                }
                if (black.contains(child))
                {
                    continue;
                }
                // идём в глубь для каждого ребёнка
                dfs(child);
            }
            gray.remove(node);
        }

        // помечаем текущий нод в (black) чтобы не выполнять его вновь
        black.add(node);
        // чтобы не засорять выход, добавляем только ~original-ную часть
        if (original.contains(node))
        {
            result.add(node);
        }
    }
}

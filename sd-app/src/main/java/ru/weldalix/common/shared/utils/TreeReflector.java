package ru.weldalix.common.shared.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Дерево объектов, заданное связями "потомок - родитель".
 * <p>
 * Объект без родителя (родитель null) - корень дерева. Порядок потомков - порядок установки связей.
 *
 * @param <T> тип узлов дерева
 */
public class TreeReflector<T> implements Iterable<T>, Serializable, IsSerializable
{
    /**
     * Обход дерева
     */
    public interface TreeTraverser<T>
    {
        /**
         * Вызывается для каждого узла дерева
         *
         * @param treeLevel уровень узла (у корней - 0)
         * @param t узел
         */
        void traverse(int treeLevel, T t);
    }

    /**
     * Both maps are keyed with T's equals/hashCode, so equal objects count as one node.
     */
    private static final long serialVersionUID = 1L;

    /** Родители узлов */
    private HashMap<T, T> parents = new HashMap<T, T>();

    /** Потомки узлов; потомки по ключу null - корни */
    private HashMap<T, ArrayList<T>> children = new HashMap<T, ArrayList<T>>();

    public TreeReflector()
    {
    }

    /**
     * Добавляет в результат всех потомков узла (в порядке обхода в глубину, без самого узла)
     *
     * @param parent узел; null - все узлы дерева
     * @param result результат
     */
    public void collectDescendants(T parent, Collection<? super T> result)
    {
        // Recurses once per level, so the depth of the tree bounds the stack depth.
        for (T child : getChildren(parent))
        {
            result.add(child);
            collectDescendants(child, result);
        }
    }

    /**
     * Предки узла
     *
     * @param node узел
     * @param includeSelf включать ли сам узел
     * @param fromRoot порядок: true - от корня к узлу, false - от узла к корню
     */
    public Iterable<T> forAncestors(T node, boolean includeSelf, boolean fromRoot)
    {
        return getAncestors(node, includeSelf, fromRoot);
    }

    /**
     * Предки узла
     *
     * @param node узел
     * @param includeSelf включать ли сам узел
     * @param fromRoot порядок: true - от корня к узлу, false - от узла к корню
     */
    public List<T> getAncestors(T node, boolean includeSelf, boolean fromRoot)
    {
        List<T> result = new ArrayList<T>();
        if (includeSelf)
        {
            // The node is added even if it is not in the tree at all.
            result.add(node);
        }
        // Walks up parent links until there is no parent, so the links must not form a cycle. For
        // example, with c->b->a, (c, true, true) gives [a, b, c], and (c, false, false) gives [b,
        // a].
        for (T parent = getParent(node); null != parent; parent = getParent(parent))
        {
            result.add(parent);
        }
        if (fromRoot)
        {
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * @return потомки узла (null - корни)
     */
    public List<T> getChildren(T parent)
    {
        List<T> list = children.get(parent);
        // A read-only view of the live list, so later link changes show through it. Callers cannot
        // add to it.
        return null == list ? Collections.<T> emptyList() : Collections.unmodifiableList(list);
    }

    /**
     * @return все потомки узла в порядке обхода в глубину (без самого узла); для null - все узлы
     */
    public List<T> getDescendants(T parent)
    {
        List<T> result = new ArrayList<T>();
        collectDescendants(parent, result);
        return result;
    }

    /**
     * @return родитель узла или null, если узел - корень или отсутствует в дереве
     */
    public T getParent(T child)
    {
        // Returns null both for a root and for an unknown node.
        return parents.get(child);
    }

    /**
     * @return корень поддерева, в которое входит узел
     */
    public T getRootOf(T node)
    {
        T current = node;
        T parent = getParent(current);
        while (null != parent)
        {
            current = parent;
            parent = getParent(current);
        }
        // An unknown node, or a root, is returned as its own root.
        return current;
    }

    /**
     * @return корни дерева
     */
    public List<T> getRoots()
    {
        return getChildren(null);
    }

    /**
     * @return true, если у узла есть потомки
     */
    public boolean hasChildren(T parent)
    {
        return !getChildren(parent).isEmpty();
    }

    /**
     * Устанавливает родителя узла. Родитель, которого еще нет в дереве, добавляется в него корнем.
     *
     * @param child узел
     * @param parent родитель (null - узел становится корнем)
     * @return родитель
     */
    public T setParentLink(T child, T parent)
    {
        // Unlink from the previous parent first, so a node is never listed under two parents. A
        // former root is removed from the roots list, which is keyed by null.
        if (parents.containsKey(child))
        {
            removeFrom(parents.get(child), child);
        }
        parents.put(child, parent);
        // Relinking to the same parent moves the node to the end of that parent's list instead of
        // listing it twice.
        add(parent, child);
        // A parent not yet in the tree is registered as a root so it can be reached from
        // getRoots(). A known parent keeps its own link.
        if (null != parent && !parents.containsKey(parent))
        {
            parents.put(parent, null);
            add(null, parent);
        }
        return parent;
    }

    /**
     * Перебирает все узлы дерева в порядке обхода в глубину: родитель раньше потомков
     */
    @Override
    public Iterator<T> iterator()
    {
        // Iterates over a freshly built list, so changing the tree during iteration does not
        // affect it.
        return getDescendants(null).iterator();
    }

    /**
     * Упорядочивает потомков каждого узла (и корни)
     */
    public void sort(Comparator<? super T> comparator)
    {
        // The roots are sorted too, because they are the list stored under the null key. The sort
        // is stable, so nodes that compare equal keep their link order.
        for (ArrayList<T> list : children.values())
        {
            Collections.sort(list, comparator);
        }
    }

    /**
     * Обходит дерево в глубину, начиная с корней
     */
    public void traverseTree(TreeTraverser<T> traverser)
    {
        // Roots are reported at level 0.
        traverse(null, 0, traverser);
    }

    private void add(T parent, T child)
    {
        ArrayList<T> list = children.get(parent);
        if (null == list)
        {
            list = new ArrayList<T>();
            children.put(parent, list);
        }
        // No duplicate check. Only setParentLink guards against listing a node twice.
        list.add(child);
    }

    private void removeFrom(T parent, T child)
    {
        List<T> list = children.get(parent);
        if (null != list)
        {
            // Removes the first element equal to child.
            list.remove(child);
        }
    }

    private void traverse(T parent, int level, TreeTraverser<T> traverser)
    {
        for (T child : getChildren(parent))
        {
            traverser.traverse(level, child);
            // Children are visited right after their parent, one level deeper.
            traverse(child, level + 1, traverser);
        }
    }
}

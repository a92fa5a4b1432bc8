/*
 * Presents a wrapped collection to scripts as a read-only Collection<T>. Reads go to the delegate,
 * and elements pass through the shared ScriptDtOHelper: they are unwrapped on the way in and
 * wrapped on the way out through the iterator and arrays. Every mutating method hands off to
 * helper.unmodify instead of touching the delegate.
 */
package ru.weldalix.core.server.script.spi;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Обертка над {@link Collection} для скрипта: изменение коллекции запрещено.
 *
 * @param <T> тип элементов, видимых в скрипте
 * @param <C> тип оборачиваемой коллекции
 */
public class ScriptDtOCollection<T, C extends Collection<Object>> extends ScriptObjectBase<C> implements Collection<T>
{
    public ScriptDtOCollection(C delegate, ScriptDtOHelper helper)
    {
        super(delegate, helper);
    }

    /**
     * This and the other mutators (addAll, clear, remove, removeAll, retainAll) never touch the
     * delegate. Each defers to helper.unmodify, and all but clear return its result as is.
     */
    @Override
    public boolean add(T e)
    {
        return helper.unmodify();
    }

    @Override
    public boolean addAll(Collection<? extends T> c)
    {
        return helper.unmodify();
    }

    @Override
    public void clear()
    {
        helper.unmodify();
    }

    @Override
    public boolean contains(Object o)
    {
        // The argument is unwrapped first, so a wrapper handed in by a script is matched against
        // the raw elements the delegate holds.
        return delegate.contains(helper.unwrap(o));
    }

    @Override
    public boolean containsAll(Collection<?> c)
    {
        // Each element goes through contains, so each one is unwrapped on its own. An empty
        // argument returns true.
        for (Object o : c)
        {
            if (!contains(o))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty()
    {
        return delegate.isEmpty();
    }

    @Override
    public Iterator<T> iterator()
    {
        // Iteration goes through helper.wrapIterator so the script sees wrapped elements, with the
        // template flag from the base class passed along.
        return helper.wrapIterator(delegate.iterator(), isForTemplate());
    }

    @Override
    public boolean remove(Object o)
    {
        return helper.unmodify();
    }

    @Override
    public boolean removeAll(Collection<?> c)
    {
        return helper.unmodify();
    }

    @Override
    public boolean retainAll(Collection<?> c)
    {
        return helper.unmodify();
    }

    @Override
    public int size()
    {
        return delegate.size();
    }

    @Override
    public Object[] toArray()
    {
        return helper.wrapUnwrapArray(delegate.toArray(), true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E> E[] toArray(E[] a)
    {
        // Follows the Collection.toArray(T[]) contract on top of the wrapped copy. For example,
        // with 3 elements, an array of length 2 yields a new array of length 3 with a's runtime
        // type. An array of length 5 gets slots 0 to 2 filled, slot 3 set to null and slot 4 left
        // as it was.
        Object[] wrapped = toArray();
        if (a.length < wrapped.length)
        {
            return (E[])Arrays.copyOf(wrapped, wrapped.length, a.getClass());
        }
        System.arraycopy(wrapped, 0, a, 0, wrapped.length);
        if (a.length > wrapped.length)
        {
            a[wrapped.length] = null;
        }
        return a;
    }
}

/*
 * Gives scripts a read-only List view. Reads go to the wrapped list, and each returned element,
 * sublist and list iterator is wrapped through the helper. The index-based changes declared here
 * call helper.unmodify, which throws. Lookups unwrap their argument first, so a script can search
 * with the same wrapper it got from get.
 */
package ru.weldalix.core.server.script.spi;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * Обертка над {@link List} для скрипта: изменение коллекции запрещено.
 *
 */
public class ScriptDtOList<T> extends ScriptDtOCollection<T, List<Object>> implements List<T>
{
    public ScriptDtOList(List<Object> delegate, ScriptDtOHelper helper)
    {
        super(delegate, helper);
    }

    @Override
    public void add(int index, T element)
    {
        helper.unmodify();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c)
    {
        helper.unmodify();
        // Never reached, because unmodify throws; the return only satisfies the boolean signature.
        return false;
    }

    @Override
    public T get(int index)
    {
        // Elements are wrapped on every read rather than stored in wrapped form.
        return helper.wrap(delegate.get(index));
    }

    @Override
    public int indexOf(Object o)
    {
        // Unwrapping lets a wrapper returned by get find its raw element; for example, a
        // ScriptDate is compared as its original Date.
        return delegate.indexOf(helper.unwrap(o));
    }

    @Override
    public int lastIndexOf(Object o)
    {
        return delegate.lastIndexOf(helper.unwrap(o));
    }

    @Override
    public ListIterator<T> listIterator()
    {
        // The iterator inherits this list's template flag, so elements read through it are wrapped
        // the same way.
        return helper.wrapListIterator(delegate.listIterator(), isForTemplate());
    }

    @Override
    public ListIterator<T> listIterator(int index)
    {
        return helper.wrapListIterator(delegate.listIterator(index), isForTemplate());
    }

    @Override
    public T remove(int index)
    {
        return helper.unmodify();
    }

    @Override
    public T set(int index, T element)
    {
        return helper.unmodify();
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex)
    {
        // The sublist stays backed by the original list and is itself wrapped as read-only.
        return helper.wrapList(delegate.subList(fromIndex, toIndex));
    }
}

/*
 * A set that reports every object as a member yet exposes no elements: contains always answers
 * true, while size is 0 and iteration yields nothing, and it equals only another instance of this
 * class.
 */
package ru.weldalix.commons.shared.utils;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Множество-признак "любое значение": содержит любой объект, но не перечисляет элементов.
 * Равно только другому такому же множеству.
 *
 * @param <T> тип элементов
 */
public class ContainsAnySet<T> extends AbstractSet<T> implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    public ContainsAnySet()
    {
    }

    @Override
    public boolean contains(Object o)
    {
        return true;
    }

    @Override
    public boolean equals(Object o)
    {
        // From this side, any two instances are equal and an ordinary empty set is not.
        return o instanceof ContainsAnySet;
    }

    @Override
    public int hashCode()
    {
        // A fixed hash shared by all instances keeps hashCode consistent with equals.
        return ContainsAnySet.class.getName().hashCode();
    }

    @Override
    public Iterator<T> iterator()
    {
        return Collections.<T> emptySet().iterator();
    }

    @Override
    public int size()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "[any]";
    }
}

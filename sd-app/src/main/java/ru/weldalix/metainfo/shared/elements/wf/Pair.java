/*
 * Holds two values of one type in a fixed order, with value equality and null allowed in either
 * slot. DirectedSparseGraph stores edge endpoints in it and keeps each vertex's incoming and
 * outgoing maps in it. That class relies on this equals to tell whether an edge is being added
 * again with the same endpoints.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Упорядоченная пара однотипных значений (например, концы ребра графа).
 *
 * @param <T> тип значений
 */
public class Pair<T> implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private T first;
    private T second;

    public Pair(T first, T second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * Для сериализации
     */
    protected Pair()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof Pair))
        {
            return false;
        }
        Pair<?> other = (Pair<?>)obj;
        // Order matters, so <a, b> is not equal to <b, a>. The instanceof check accepts a Pair of
        // any type argument.
        return (null == first ? null == other.first : first.equals(other.first))
                && (null == second ? null == other.second : second.equals(other.second));
    }

    public T getFirst()
    {
        return first;
    }

    public T getSecond()
    {
        return second;
    }

    @Override
    public int hashCode()
    {
        int result = null == first ? 0 : first.hashCode();
        // Computes 31 * h(first) + h(second), with null hashing to 0, so swapping the two values
        // usually changes the hash.
        return 31 * result + (null == second ? 0 : second.hashCode());
    }

    @Override
    public String toString()
    {
        // For example, a pair of "a" and "b" prints as "<a, b>".
        return "<" + first + ", " + second + ">";
    }
}

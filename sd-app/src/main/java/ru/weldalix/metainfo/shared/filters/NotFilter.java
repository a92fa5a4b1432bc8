/*
 * Serializable predicate that inverts the wrapped filter's result and passes its input on
 * unchanged, including null.
 */
package ru.weldalix.metainfo.shared.filters;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

public class NotFilter<T> implements Predicate<T>, IsSerializable
{
    private Predicate<T> filter;

    /**
     * Lets GWT RPC create the object before restoring filter.
     */
    public NotFilter()
    {
    }

    public NotFilter(final Predicate<T> filter)
    {
        this.filter = filter;
    }

    @Override
    public boolean apply(final T input)
    {
        return !filter.apply(input);
    }

    @Override
    public String toString()
    {
        return "not(" + filter + ")";
    }

}

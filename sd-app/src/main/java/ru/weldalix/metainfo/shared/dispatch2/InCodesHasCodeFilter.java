/*
 * Guava predicate, serializable over GWT RPC, that accepts a HasCode element exactly when its code
 * is in a set of codes fixed at construction.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Collection;
import java.util.HashSet;

import ru.weldalix.core.shared.HasCode;

/**
 * Фильтр для {@link HasCode}-элементов, коды которых входят в указанный список кодов
 */
@SuppressWarnings("rawtypes")
public class InCodesHasCodeFilter<T extends HasCode> implements Predicate<T>, IsSerializable
{
    HashSet<String> codes;

    public InCodesHasCodeFilter()
    {
        super();
        // for serialization
    }

    public InCodesHasCodeFilter(final Collection<String> codes)
    {
        // Copying into a new HashSet gives constant-time lookups, collapses duplicate codes and
        // detaches the filter from later changes to the caller's collection.
        this.codes = Sets.newHashSet(codes);
    }

    @Override
    public boolean apply(final T input)
    {
        // With the no-argument constructor codes stays null, so apply needs the one-argument
        // constructor or deserialized state first.
        return codes.contains((input).getCode());
    }

    public Collection<String> getCodes()
    {
        return codes;
    }

    @Override
    public String toString()
    {
        return "InCodesHasCodeFilter";
    }
}

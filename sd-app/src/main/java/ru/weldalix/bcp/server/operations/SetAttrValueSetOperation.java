package ru.weldalix.bcp.server.operations;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

@Component
public class SetAttrValueSetOperation<T extends IUUIDIdentifiable & IHasMetaInfo, V>
        extends SetAttrValueOperation<T, Set<V>>
{
    @SuppressWarnings("unchecked")
    @Override
    protected Set<V> getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // A Set is returned as is, and an array or another collection (the client sends lists)
        // becomes a HashSet, which drops duplicates. Any other non-null value is wrapped as an
        // immutable singleton, and null stays null.
        final Object v = super.getNewValue(ctx);
        if (v instanceof Set)
        {
            return ((Set<V>)v);
        }
        if (v instanceof Collection)
        {
            return new HashSet<V>((Collection<V>)v);
        }
        if (v instanceof Object[])
        {
            return new HashSet<V>(Arrays.asList(((V[])v)));
        }
        return v != null ? Collections.singleton((V)v) : null;
    }
}

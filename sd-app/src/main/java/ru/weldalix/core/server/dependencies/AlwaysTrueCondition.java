/*
 * Condition that accepts every object, shared as one stateless instance.
 */
package ru.weldalix.core.server.dependencies;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * Всегда активное условие.
 */
public class AlwaysTrueCondition<T extends IUUIDIdentifiable> implements ICondition<T>
{
    private static final AlwaysTrueCondition INSTANCE = new AlwaysTrueCondition();

    /**
     * Hands out the single raw instance under any requested type parameter. The unchecked cast
     * holds because the class keeps no state tied to T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IUUIDIdentifiable> AlwaysTrueCondition<T> getInstance()
    {
        return INSTANCE;
    }

    @Override
    public boolean check(T object, IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        return true;
    }

    /**
     * No filter is built, so callers receive null.
     */
    @Override
    public IObjectFilter getFilter(IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        return null;
    }

}

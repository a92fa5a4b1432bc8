/*
 * Treats an object as active while its state is anything other than closed. The rule is applied in
 * two ways: check tests a single loaded object, and getFilter builds a filter for querying many
 * objects at once.
 */
package ru.weldalix.core.server.bo.servicecall;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.dependencies.ICondition;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * Условие проверки на незакрытость ЗВ
 *
 */
public class ActiveCondition implements ICondition<HasState>
{
    @Override
    public boolean check(HasState object, IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        // A null state counts as active, because equals on the literal returns false for null.
        return !"closed".equals(object.getState());
    }

    @Override
    public IObjectFilter getFilter(IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        return Filters.not(Filters.eq("state", "closed"));
    }
}

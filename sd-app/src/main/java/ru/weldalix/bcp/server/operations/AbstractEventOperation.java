/*
 * Base for event-logging operations on a single context object. Subclasses get the object's parent
 * and a change summary, both computed by the inherited operation helper from the context's object
 * or from the whole context.
 */
package ru.weldalix.bcp.server.operations;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public abstract class AbstractEventOperation<T extends IUUIDIdentifiable> extends ObjectOperationBase<T>
{
    protected IUUIDIdentifiable extractParent(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        return getOperationHelper().getObjectParent(ctx.getContext().getObject());
    }

    /**
     * Возвращает строку с описанием изменений
     */
    protected String getChanges(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        return getOperationHelper().getChangesString(ctx.getContext(), ";\n\t");
    }
}

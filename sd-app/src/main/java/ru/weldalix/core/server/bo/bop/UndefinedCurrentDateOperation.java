package ru.weldalix.core.server.bo.bop;

import java.util.Date;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция, которая реализует установку текущей даты для объекта, только в том случае, если значение этого атрибута в
 * объекте не задано.
 */
@Component
public class UndefinedCurrentDateOperation<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends SetAttrValueOperation<T, Date>
{
    @Override
    protected Date getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Keeps the value already carried in the context under this operation's id; only when the
        // context has no such property is the current time used.
        return ctx.hasProperty(ctx.getId()) ? super.getNewValue(ctx) : new Date();
    }
}

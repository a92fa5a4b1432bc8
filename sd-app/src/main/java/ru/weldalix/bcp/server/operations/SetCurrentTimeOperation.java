/*
 * Sets a Date attribute from the context property, or to the current time when no property is
 * given.
 */
package ru.weldalix.bcp.server.operations;

import java.util.Date;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

@Component
public class SetCurrentTimeOperation<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends SetAttrValueOperation<T, Date>
{
    @Override
    protected Date getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // This tests whether the property is present, not whether it is null. An explicitly
        // supplied value, even null, goes through normal resolution, and only an absent property
        // gets new Date().
        if (ctx.hasProperty(ctx.getId()))
        {
            return super.getNewValue(ctx);
        }
        // если свойство не задано, то установим текущее время
        return new Date();
    }
}

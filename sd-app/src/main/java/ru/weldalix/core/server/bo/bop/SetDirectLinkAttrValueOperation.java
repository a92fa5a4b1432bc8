/*
 * Sets a direct link attribute, and its setNewValue passes every argument straight to
 * SetAttrValueOperation.
 */
package ru.weldalix.core.server.bo.bop;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция установки прямой связи
 */
@Component
public class SetDirectLinkAttrValueOperation<T extends IUUIDIdentifiable & IHasMetaInfo, V>
        extends SetAttrValueOperation<T, V>
{
    @Override
    protected void setNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx, T object, @Nullable V newValue)
    {
        // A null newValue is passed through unchanged, so clearing the link follows the base
        // operation's handling.
        super.setNewValue(ctx, object, newValue);
    }
}

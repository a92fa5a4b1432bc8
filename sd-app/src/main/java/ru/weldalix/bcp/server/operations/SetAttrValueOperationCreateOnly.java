/*
 * Allows an attribute value to change only while the object is being created: on top of the
 * inherited presence, filter and type checks, validate rejects the change for any object that is
 * not new.
 */
package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция установки значения атрибута, разрешенная только при создании объекта.
 */
@Component
public class SetAttrValueOperationCreateOnly<T extends IUUIDIdentifiable & IHasMetaInfo, V>
        extends SetAttrValueOperationWithCheck<T, V>
{
    /**
     * This supplies the localized text for the rejection message.
     */
    @Inject
    protected MessageFacade messages;

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        // The parent's filter and type checks run first, so an invalid value fails there even on a
        // new object.
        super.validate(ctx, oldValue, newValue);
        // изменение значения разрешено только для нового объекта
        if (!ctx.getContext().isNewObject())
        {
            // The message includes the attribute's title.
            throw new OperationException(
                    messages.getMessage("SetAttrValueOperationCreateOnly.AttrValueChangeIsDenied",
                            getAttribute(ctx).getTitle()));
        }
    }
}

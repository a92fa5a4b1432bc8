/*
 * Publishes a before-delete application event that wraps the operation's object context, so
 * listeners can act before the object is removed.
 */
package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Операция, публикующая эвент, сообщающий, что объект fxObject будет удалён
 */
@Component
public class SendBeforeObjectDeleteEventOperation extends ObjectOperationBase<IHasMetaInfo>
{
    @Inject
    ApplicationEventPublisher eventPublisher;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx) throws OperationException
    {
        // With Spring's default synchronous multicaster, listeners run inside publishEvent, during
        // this operation.
        try
        {
            eventPublisher.publishEvent(new BeforeObjectDeletedEvent<>(ctx.getContext()));
        }
        catch(FxException e)
        {
            // An FxException from a listener is rethrown unchanged.
            throw e;
        }
    }
}

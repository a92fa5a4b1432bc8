/*
 * Publishes an after-edit application event that wraps the operation's object context, so
 * listeners registered with the Spring publisher receive it; the operation keeps no state and
 * performs no checks.
 */
package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.AfterObjectEditedEvent;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Операция, публикующая эвент, сообщающий, что объект fxObject изменён
 */
@Component
public class SendAfterObjectEditedEventOperation extends ObjectOperationBase<IHasMetaInfo>
{
    @Inject
    ApplicationEventPublisher eventPublisher;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx) throws OperationException
    {
        // Spring's default multicaster calls listeners synchronously in the calling thread, so by
        // default their exceptions surface from perform.
        eventPublisher.publishEvent(new AfterObjectEditedEvent<>(ctx.getContext()));
    }
}

/*
 * Publishes a before-edit application event that wraps the operation's object context, letting
 * listeners act before the edit proceeds; nothing is checked or stored here.
 */
package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectEditEvent;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Операция, публикующая эвент, сообщающий, что будет изменён объект fxObject
 */
@Component
public class SendBeforeObjectEditEventOperation extends ObjectOperationBase<IHasMetaInfo>
{
    /**
     * Injected Spring publisher; the event reaches the listeners registered for its type.
     */
    @Inject
    ApplicationEventPublisher eventPublisher;
    
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx) throws OperationException
    {
        eventPublisher.publishEvent(new BeforeObjectEditEvent<>(ctx.getContext()));
    }

}

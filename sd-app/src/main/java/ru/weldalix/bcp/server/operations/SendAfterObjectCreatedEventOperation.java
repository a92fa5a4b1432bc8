package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.AfterObjectCreatedEvent;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Операция, публикующая эвент, сообщающий, что создан новый объект fxObject 
 */
@Component
public class SendAfterObjectCreatedEventOperation extends ObjectOperationBase<IHasMetaInfo>
{
    @Inject
    ApplicationEventPublisher eventPublisher;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx) throws OperationException
    {
        // если создаётся файл и в контексте присутствует параметр imgFromRTF со значением true,
        // то событие о создании объекта не отправляем
        if (Constants.File.FQN.equals(ctx.getContext().getObjectFqn()) &&
                Boolean.TRUE.equals(ctx.getContext().getProperty("imgFromRTF")))
        {
            return;
        }

        // The whole context is passed, so listeners see the object together with its change data.
        eventPublisher.publishEvent(new AfterObjectCreatedEvent<>(ctx.getContext()));
    }
}

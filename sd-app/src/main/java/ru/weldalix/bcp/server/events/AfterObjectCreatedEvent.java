/*
 * Spring application event published after an object is created; the source is the operation
 * context, as AbstractProcessEvent sets up.
 */
package ru.weldalix.bcp.server.events;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Объект создан
 */
public class AfterObjectCreatedEvent<T extends IHasMetaInfo> extends AbstractProcessEvent<T>
{
    public AfterObjectCreatedEvent(IHasObjectBOContext<T> context)
    {
        super(context);
    }

}

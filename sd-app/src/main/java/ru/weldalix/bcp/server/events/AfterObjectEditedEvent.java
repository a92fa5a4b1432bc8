/*
 * Spring application event for an object that has been edited, built on the operation context like
 * the other process events.
 */
package ru.weldalix.bcp.server.events;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Объект изменен
 */
public class AfterObjectEditedEvent<T extends IHasMetaInfo> extends AbstractProcessEvent<T>
{
    public AfterObjectEditedEvent(IHasObjectBOContext<T> context)
    {
        super(context);
    }

}

/*
 * Spring application event raised before an object is deleted, carrying the operation context from
 * which getSource returns the object.
 */
package ru.weldalix.bcp.server.events;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Объект удаляется: событие вызывается перед удалением объекта
 */
public class BeforeObjectDeletedEvent<T extends IHasMetaInfo> extends AbstractProcessEvent<T>
{
    public BeforeObjectDeletedEvent(IHasObjectBOContext<T> context)
    {
        super(context);
    }
}

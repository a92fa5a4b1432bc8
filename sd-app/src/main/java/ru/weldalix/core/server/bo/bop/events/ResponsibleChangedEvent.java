/*
 * Process event bound to the HasResponsible type that only passes the operation context to
 * AbstractProcessEvent and adds no fields or logic.
 */
package ru.weldalix.core.server.bo.bop.events;

import ru.weldalix.bcp.server.events.AbstractProcessEvent;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.wf.HasResponsible;

/**
 * Событие, возникающее при смене ответственного.
 */
public class ResponsibleChangedEvent
        extends AbstractProcessEvent<HasResponsible>
{
    public ResponsibleChangedEvent(IHasObjectBOContext<HasResponsible> context)
    {
        super(context);
    }
}

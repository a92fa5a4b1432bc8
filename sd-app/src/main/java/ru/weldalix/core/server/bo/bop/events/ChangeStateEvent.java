/*
 * Process event for objects that have a state; it only passes the operation context to
 * AbstractProcessEvent and adds nothing else.
 */
package ru.weldalix.core.server.bo.bop.events;

import ru.weldalix.bcp.server.events.AbstractProcessEvent;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.wf.HasState;

public class ChangeStateEvent <T extends HasState>
        extends AbstractProcessEvent<T>
{
    public ChangeStateEvent(IHasObjectBOContext<T> context)
    {
        super(context);
    }
}

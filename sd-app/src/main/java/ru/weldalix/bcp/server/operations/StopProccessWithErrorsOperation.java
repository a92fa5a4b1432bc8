/*
 * Stops the current process when the operation context already holds errors; if there are none, it
 * does nothing.
 */
package ru.weldalix.bcp.server.operations;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IBOContext;

/**
 * Останавливает выполнение процесса если в документе уже есть ошибки.
 */
@Component
public class StopProccessWithErrorsOperation extends AtomOperationBase<IBOContext>
{

    /* (non-Javadoc)
     * @see ru.weldalix.bcp.server.operations.AtomOperationBase#perform(ru.weldalix.bcp.server.operations.
     * context.AtomOperationContext)
     */
    @Override
    public void perform(AtomOperationContext<IBOContext> ctx)
        throws OperationException
    {
        // With an OperationContext that has a parent, getErrors returns the root context's list,
        // so errors added in nested contexts also trigger the stop.
        if (!ctx.getContext().getErrors().isEmpty())
        {
            ctx.getProcess().stop();
        }
    }

}

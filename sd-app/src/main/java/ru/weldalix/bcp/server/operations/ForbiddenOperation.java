/*
 * Atomic operation that always fails: performing it throws an OperationException with the message
 * "forbidden", which propagates to whoever runs the operation.
 */
package ru.weldalix.bcp.server.operations;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IBOContext;

/**
 * Операция запрета операций
 */
@Component
public class ForbiddenOperation extends AtomOperationBase<IBOContext>
{
    @Override
    public void perform(AtomOperationContext<IBOContext> ctx) throws OperationException
    {
        throw new OperationException("forbidden");
    }
}

/*
 * No-op atomic operation registered as a component: perform ignores its context and returns at
 * once, so a chain can include it with no effect or exception.
 */
package ru.weldalix.bcp.server.operations;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IBOContext;

/**
 * Операция-заглушка, не выполняющая никаких действий
 */
@Component
public class EmptyOperation extends AtomOperationBase<IBOContext>
{
    @Override
    public void perform(AtomOperationContext<IBOContext> ctx) throws OperationException
    {
        // operation does nothing
    }
}

/*
 * Registers the dispatch library's batch-action handler as a Spring component.
 */
package ru.weldalix.core.server.dispatch;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

/**
 * Обработчик пакетных действий, зарегистрированный как компонент Spring.
 */
@Component
public class BatchActionHandler extends
        net.customware.gwt.dispatch.server.BatchActionHandler
{
    /**
     * {@inheritDoc}
     */
    @Override
    public BatchResult execute(BatchAction action, ExecutionContext context) throws DispatchException
    {
        // Delegates unchanged to the library's handler; this override adds no behaviour.
        return super.execute(action, context);
    }
}

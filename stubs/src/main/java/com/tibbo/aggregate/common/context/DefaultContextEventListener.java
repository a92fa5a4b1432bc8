// Stand-in for the AggreGate class DefaultContextEventListener: the listener a context calls for each
// event it fires; subclasses handle the event.
package com.tibbo.aggregate.common.context;

import com.tibbo.aggregate.common.data.Event;
import com.tibbo.aggregate.common.event.EventHandlingException;

/**
 * Слушатель событий контекста.
 */
public abstract class DefaultContextEventListener
{
    /**
     * Обработать событие.
     */
    public abstract void handle(Event event) throws EventHandlingException;
}

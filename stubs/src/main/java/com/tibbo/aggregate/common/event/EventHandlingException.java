// Stand-in for the AggreGate class EventHandlingException: a listener failed to handle an event.
package com.tibbo.aggregate.common.event;

/**
 * Слушатель не смог обработать событие.
 */
public class EventHandlingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public EventHandlingException(String message)
    {
        super(message);
    }

    public EventHandlingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

/*
 * Result that wraps a single event action in SimpleResult; SaveEventAction declares it as its
 * reply type.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Сохранение условия и действия.
 *
 */
public class EventActionResponse extends SimpleResult<EventAction>
{
    /**
     * Leaves the wrapped value unset.
     */
    public EventActionResponse()
    {
    }

    public EventActionResponse(EventAction value)
    {
        super(value);
    }
}

/*
 * Dispatch request carrying a single event action, answered with an empty result; there is no
 * setter, so the value can only be supplied through the constructor.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class DeleteEventAction implements Action<EmptyResult>
{
    private EventAction eventAction;

    /**
     * Leaves the event action null.
     */
    public DeleteEventAction()
    {
    }

    public DeleteEventAction(EventAction eventAction)
    {
        this.eventAction = eventAction;
    }

    public EventAction getEventAction()
    {
        return eventAction;
    }
}

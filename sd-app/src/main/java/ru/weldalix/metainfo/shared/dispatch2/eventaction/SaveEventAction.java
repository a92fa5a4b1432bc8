/*
 * Dispatch request carrying one event action, answered with an EventActionResponse that wraps an
 * event action.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Сохранить в БД перечень действий на событие
 *
 */
public class SaveEventAction implements Action<EventActionResponse>
{
    private EventAction eventAction;

    /**
     * Public no-argument form leaves the event action null.
     */
    public SaveEventAction()
    {
    }

    public SaveEventAction(EventAction eventAction)
    {
        this.eventAction = eventAction;
    }

    public EventAction getEventAction()
    {
        return eventAction;
    }
}

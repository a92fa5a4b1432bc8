/*
 * Dispatch request that carries an event action and one of its conditions, answered with an empty
 * result; both values are set once in the constructor and only read afterwards.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Удаление условия к действию.
 *
 */
public class DeleteActionConditionAction implements Action<EmptyResult>
{
    private EventAction eventAction;
    private ActionCondition condition;

    public DeleteActionConditionAction(EventAction eventAction, ActionCondition condition)
    {
        this.eventAction = eventAction;
        this.condition = condition;
    }

    /**
     * Protected no-argument form leaves both fields null.
     */
    protected DeleteActionConditionAction(){}

    public ActionCondition getCondition()
    {
        return condition;
    }

    public EventAction getEventAction()
    {
        return eventAction;
    }
}
